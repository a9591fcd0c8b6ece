package com.valtafen.utilitiesunified.loader;

import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;
import com.valtafen.utilitiesunified.service.JwtService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;

public class KeyLoader {

    /**
     * Only static helpers, so no instances are created.
     */
    private KeyLoader() {
    }

    /**
     * Reads an unencrypted PKCS#8 PEM RSA private key through JwtService. A missing file is
     * reported as an IOException whose cause is the BusinessValidationException.
     */
    public static PrivateKey loadPrivateKey(String path) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        try {
            // JwtService is built directly rather than injected, so this works without a Spring
            // context.
            return new JwtService().loadPrivateKey(path);
        } catch (BusinessValidationException e) {
            throw new IOException("Private key file not found: " + path, e);
        }
    }

    /**
     * Reads a PEM X.509 certificate; a certificate that cannot be parsed is reported as an
     * IOException.
     */
    public static X509Certificate loadCertificate(String path) throws IOException {
        // A missing file already fails here with an IOException, which passes through without
        // being wrapped.
        try (InputStream inputStream = Files.newInputStream(Paths.get(path))) {
            // An X.509 factory returns an X509Certificate, so the cast holds; only the first
            // certificate in the stream is read.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
        } catch (CertificateException e) {
            throw new IOException("Invalid certificate: " + path, e);
        }
    }
}
