package com.evdelin.bcp.script;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.KObject;

/**
 * Evaluates with Rhino, interpreted, in a scope without access to Java packages. Java strings,
 * numbers and booleans reach scripts as JavaScript values; a bean's properties are read by name
 * (data.name), and so are the attribute values of a KObject. A UUID equals (==) an equal UUID and its
 * text, as it does in SQL.
 */
class RhinoScriptExecutor implements ScriptExecutor {

	private static final WrapFactory WRAP_FACTORY = new WrapFactory() {
		{
			setJavaPrimitiveWrap(false);
		}

		@Override
		public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
			if (javaObject instanceof KObject) {
				return new KObjectWrapper(scope, (KObject) javaObject, staticType);
			}
			if (javaObject instanceof UUID) {
				return new UuidWrapper(scope, (UUID) javaObject);
			}
			return super.wrapAsJavaObject(cx, scope, javaObject, staticType);
		}
	};

	private final SimpleScriptContext context;
	private final List<ScriptFunctionLibrary> libraries;

	RhinoScriptExecutor(ScriptContext context, List<ScriptFunctionLibrary> libraries) {
		this.context = (SimpleScriptContext) context;
		this.libraries = libraries;
	}

	@Override
	public Object eval(String expression) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			cx.setWrapFactory(WRAP_FACTORY);
			Scriptable scope = cx.initSafeStandardObjects();
			for (ScriptFunctionLibrary library : libraries) {
				library.getFunctions().forEach((name, function) -> ScriptableObject.putProperty(scope, name, new FunctionAdapter(scope, function)));
			}
			context.getVariables().forEach((name, value) -> ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope)));
			return toJava(cx.evaluateString(scope, expression, "expression", 1, null));
		} finally {
			Context.exit();
		}
	}

	/**
	 * A script value as a plain Java value.
	 */
	private static Object toJava(Object value) {
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof NativeArray) {
			return ((NativeArray) value).stream().map(RhinoScriptExecutor::toJava).collect(Collectors.toList());
		}
		return value;
	}

	/**
	 * A library function as a script function: the arguments are handed over as Java values.
	 */
	private class FunctionAdapter extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final ScriptFunctionSpi function;

		FunctionAdapter(Scriptable scope, ScriptFunctionSpi function) {
			super(scope, ScriptableObject.getFunctionPrototype(scope));
			this.function = function;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			Object[] javaArgs = Arrays.stream(args).map(RhinoScriptExecutor::toJava).toArray();
			return Context.javaToJS(function.invoke(context, javaArgs), scope);
		}
	}

	/**
	 * A KObject whose attributes are read by name, as their plain values; other names reach its
	 * Java members.
	 */
	private static class KObjectWrapper extends NativeJavaObject {
		private static final long serialVersionUID = 1L;

		KObjectWrapper(Scriptable scope, KObject object, Class<?> staticType) {
			super(scope, object, staticType);
		}

		@Override
		public Object get(String name, Scriptable start) {
			KObject value;
			try {
				value = ((KObject) javaObject).find(name);
			} catch (UnsupportedOperationException e) {
				value = null;
			}
			if (value == null) {
				return super.get(name, start);
			}
			Object plain;
			try {
				plain = value.getObject();
			} catch (UnsupportedOperationException e) {
				plain = value;
			}
			return Context.javaToJS(plain, getParentScope());
		}
	}

	/**
	 * A UUID that == and != compare by value with another UUID; with a string, by its text.
	 */
	private static class UuidWrapper extends ScriptableObject implements Wrapper {
		private static final long serialVersionUID = 1L;
		private final UUID uuid;

		UuidWrapper(Scriptable scope, UUID uuid) {
			super(scope, null);
			this.uuid = uuid;
		}

		@Override
		public String getClassName() {
			return "UUID";
		}

		@Override
		public Object unwrap() {
			return uuid;
		}

		@Override
		public Object getDefaultValue(Class<?> hint) {
			return uuid.toString();
		}

		@Override
		protected Object equivalentValues(Object value) {
			return value instanceof Wrapper ? Boolean.valueOf(uuid.equals(((Wrapper) value).unwrap())) : NOT_FOUND;
		}
	}
}
