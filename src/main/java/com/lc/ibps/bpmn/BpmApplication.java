package com.lc.ibps.bpmn;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Joins every part of the program: its services, repositories and DAOs, the data source and its
 * schema, and the messages.
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class BpmApplication {
}
