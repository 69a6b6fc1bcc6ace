package com.evdelin.bcp.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the platform: the type, biz and authz parts join through their auto-configurations, and
 * the metadata modules under metadata/ on the class path start once the context has refreshed.
 */
@SpringBootApplication
public class BcpApplication {

	public static void main(String[] args) {
		SpringApplication.run(BcpApplication.class, args);
	}
}
