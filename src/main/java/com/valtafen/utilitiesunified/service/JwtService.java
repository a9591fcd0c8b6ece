package com.valtafen.utilitiesunified.service;

import com.nimbusds.jose.jwk.JWK;
import com.valtafen.utilitiesunified.dto.response.ErrorsDTO;
import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;
import com.valtafen.utilitiesunified.interfaces.IJwtService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;

public class JwtService implements IJwtService {
    /**
     * Every method here except loadPrivateKey throws UnsupportedOperationException.
     */
    @Override
    public String generatePayloadDCR() {
        throw new UnsupportedOperationException("Unimplemented method 'generatePayloadDCR'");
    }

    /**
     * Reads a PEM file holding an unencrypted PKCS#8 RSA private key. A
     * missing file is reported as a 400 BusinessValidationException, not an IOException.
     */
    @Override
    public PrivateKey loadPrivateKey(String fileName) throws NoSuchAlgorithmException, IOException, InvalidKeySpecException, BusinessValidationException {
        if (!Files.exists(Paths.get(fileName))) {
            throw new BusinessValidationException(1L, 400,
                    "Bad Request: The server could not understand the request due to invalid syntax.",
                    List.of(new ErrorsDTO("UK.OBIE.FIELD_INVALID", "Uno o más campos son inválidos")));
        }

        String key = new String(Files.readAllBytes(Paths.get(fileName)));

        // Strip the PEM header/footer and whitespace to keep only the Base64 body
        String base64PrivateKey = key.replaceAll("-----\\w+ PRIVATE KEY-----", "");


        // Line breaks must go because the basic Base64 decoder rejects them. Invalid Base64 then
        // throws IllegalArgumentException.
        base64PrivateKey = base64PrivateKey.replaceAll("\\s", "");

        byte[] decodedKey = Base64.getDecoder().decode(base64PrivateKey);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decodedKey);
        // Only RSA is accepted; a key of another algorithm fails with InvalidKeySpecException.
        KeyFactory kf = KeyFactory.getInstance("RSA");

        return kf.generatePrivate(spec);
    }

    @Override
    public PublicKey loadPublicKey(String fileName) {
        throw new UnsupportedOperationException("Unimplemented method 'loadPublicKeyFromCert'");
    }

    @Override
    public JWK returnJwk(JWK jwk) {
        throw new UnsupportedOperationException("Unimplemented method 'returnJwk'");
    }

    @Override
    public String generateDPoP(JWK jwk, String token, String htm, String htu) {
        throw new UnsupportedOperationException("Unimplemented method 'generateDPoP'");
    }
}
