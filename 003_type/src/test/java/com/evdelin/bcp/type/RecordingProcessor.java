package com.evdelin.bcp.type;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named by test.Audited; records the names of the defines it processed.
 */
public class RecordingProcessor implements KAnnotationProcessor {
	static final List<String> PROCESSED = new CopyOnWriteArrayList<>();

	@Override
	public void process(TypeDefineBase element, KObject annotation) {
		PROCESSED.add(element.getName());
	}
}
