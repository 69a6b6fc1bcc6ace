package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

import java.util.UUID;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;

/**
 * The biz part as a Spring Boot application joins it, with the metadata module under
 * src/test/resources/metadata/biz and the prototype beans its biztraits name.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class BizTestApplication {

	@Bean("biz.TimestampTrait")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	TimestampTrait timestampTrait() {
		return new TimestampTrait();
	}

	@Bean("biz.AuditTrait")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	AuditTrait auditTrait() {
		return new AuditTrait();
	}

	/**
	 * The parent trait: stamps an id with the configuration it was given.
	 */
	public static class TimestampTrait implements BiztraitExecuteSupport {
		private String config;

		@Override
		public void initBiztrait(KClass kClass, String config) {
			this.config = config;
		}

		@Override
		public void completeBiztrait() {
		}

		public String stamp(UUID id) {
			return id + " " + config;
		}
	}

	/**
	 * The child trait: audits a note of its type, showing the parent it was given.
	 */
	public static class AuditTrait implements BiztraitExecuteSupport {
		@BiztraitParent
		private TimestampTrait timestamp;
		private KClass kClass;

		@Override
		public void initBiztrait(KClass kClass, String config) {
			this.kClass = kClass;
		}

		@Override
		public void completeBiztrait() {
		}

		public String audit(String note) {
			if (note.isEmpty()) {
				throw new BusinessException("empty note");
			}
			return kClass.getName() + " " + note + " " + timestamp.config;
		}

		public void forget(String note) {
		}

		public TimestampTrait getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(TimestampTrait timestamp) {
			this.timestamp = timestamp;
		}
	}
}
