/*
 * Starts the Spring Boot application, which builds the context that wires the controllers and
 * services below.
 */
package com.valtafen.utilitiesunified;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class UtilitiesunifiedApplication {

	public static void main(String[] args) {
		SpringApplication.run(UtilitiesunifiedApplication.class, args);
	}

}
