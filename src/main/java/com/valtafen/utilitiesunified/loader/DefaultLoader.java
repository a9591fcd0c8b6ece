package com.valtafen.utilitiesunified.loader;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Active only under the dev, cert, sandbox and prod profiles, and both audience properties must
 * resolve or startup fails.
 */
@Configuration
@Profile({"dev", "cert", "sandbox", "prod"})
@Data
public class DefaultLoader {

    @Value("${audience.sandbox}")
    private String sandboxAudience;

    @Value("${audience.production}")
    private String productionAudience;
}
