package com.valtafen.utilitiesunified.loader;

import com.valtafen.utilitiesunified.config.UtilitiesConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.yaml.snakeyaml.Yaml;

@Configuration
public class YamlLoader {

    @Value("${fileConfig.file}")
    private String fileConfig;

    /**
     * The file path comes from fileConfig.file and is read from the file system, not the
     * classpath. Only the top-level "utilities" entry is bound; other top-level keys are ignored.
     */
    @Bean
    public UtilitiesConfig getYaml() throws IOException {
        final Yaml yaml = new Yaml();

        // Usa Path y Files para leer archivos fuera del classpath
        Path path = Paths.get(fileConfig);

        // Checked up front so the error names the absolute path that was tried.
        if (!Files.exists(path)) {
            throw new IOException("No se encontró el archivo de configuración externa en: " + path.toAbsolutePath());
        }

        System.out.println("Intentando cargar configuración desde: " + path.toAbsolutePath());

        try (InputStream inputStream = Files.newInputStream(path)) { // ¡Lectura desde el sistema de archivos!
            Map<String, Object> data = yaml.load(inputStream);
            // The subtree is dumped back to YAML text so loadAs can bind it to UtilitiesConfig. A
            // missing "utilities" entry dumps as null.
            String sYamlString = yaml.dump(data.get("utilities"));

            UtilitiesConfig config = yaml.loadAs(sYamlString, UtilitiesConfig.class);

            // loadAs yields null for a missing or empty subtree; this stops a null config from
            // becoming a bean.
            if (config == null) {
                throw new IOException("El contenido del YAML no es válido o está vacío: " + fileConfig);
            }

            if (config.getBankPaths() != null) {
                System.out.println("Bank: \n" + config.getBankPaths().toString());
            }
            if (config.getThirdPartyProviderPaths() != null) {
                System.out.println("TPP: \n" + config.getThirdPartyProviderPaths().toString());
            }

            System.out.println("Configuración de Utilities cargada correctamente.");
            return config;
        }
    }
}
