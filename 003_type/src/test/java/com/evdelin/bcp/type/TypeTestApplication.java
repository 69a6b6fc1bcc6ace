package com.evdelin.bcp.type;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * The type part as a Spring Boot application joins it, with the metadata module under
 * src/test/resources/metadata/test.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class TypeTestApplication {
}
