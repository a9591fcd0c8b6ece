/*
 * Declares JWT-related operations: building a DCR payload, loading private and public keys by file
 * name, deriving one JWK from another, and producing a DPoP value for an HTTP method, URL and
 * access token.
 */
package com.valtafen.utilitiesunified.interfaces;

import com.nimbusds.jose.jwk.JWK;
import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

public interface IJwtService {

    String generatePayloadDCR();

    /**
     * Every listed failure is checked, so callers must handle or declare it.
     */
    PrivateKey loadPrivateKey(String fileName) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, BusinessValidationException;

    PublicKey loadPublicKey(String fileName)  throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, BusinessValidationException;

    JWK returnJwk(JWK publicJWK);

    String generateDPoP(JWK keyPair, String httpMethod, String url, String asAccessToken);
}
