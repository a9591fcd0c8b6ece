/*
 * Produces detached JWS signatures over a JSON payload, in the form header..signature.
 * generateDetachedSignature loads the bank or third-party provider private key, then builds a
 * PS256 header whose issuer, issue time and fixed tan value are critical custom parameters. It
 * encodes the header and payload into the signing input, signs that input with a
 * BouncyCastle-backed signer, and drops the payload from the output.
 */
package com.valtafen.utilitiesunified.service.jws;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.bc.BouncyCastleProviderSingleton;
import com.nimbusds.jose.util.Base64URL;
import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.loader.KeyLoader;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jose4j.jwt.NumericDate;
import org.springframework.stereotype.Service;

@Service
public class JwsSignatureService {

    private static final String HEADER_ISS = "http://openbanking.org.uk/iss";
    private static final String HEADER_IAT = "http://openbanking.org.uk/iat";
    private static final String HEADER_TAN = "http://openbanking.org.uk/tan";
    private static final String TAN_VALUE = "openbanking.org.uk";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private final UtilitiesConfig utilitiesConfig;

    public JwsSignatureService(UtilitiesConfig utilitiesConfig) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        this.utilitiesConfig = utilitiesConfig;
    }

    public String generateDetachedSignature(String iss, String kid, boolean isBank, String payload) throws JOSEException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        PrivateKey privateKey;
        if (isBank) {
            privateKey = KeyLoader.loadPrivateKey(utilitiesConfig.getBankPaths().getPrivateKeySigningFile());
        } else {
            privateKey = KeyLoader.loadPrivateKey(utilitiesConfig.getThirdPartyProviderPaths().getPrivateKeySigningFile());
        }
        JWSHeader header = buildJwsHeader(iss, kid);
        String signingInput = buildSigningInput(header, payload);
        // The signing input contains only base64url characters and one dot, so its bytes are the
        // ASCII text the signature covers.
        Base64URL signature = sign(header, signingInput.getBytes(), privateKey);
        return buildDetachedJws(signingInput, signature);
    }

    private JWSHeader buildJwsHeader(String iss, String kid) {
        // All three custom parameters are marked crit, so a verifier that does not understand them
        // must reject the signature.
        Set<String> critHeaders = new HashSet<>();
        Collections.addAll(critHeaders, HEADER_IAT, HEADER_ISS, HEADER_TAN);

        return new JWSHeader.Builder(JWSAlgorithm.PS256)
                .criticalParams(critHeaders)
                .customParam(HEADER_ISS, iss)
                .customParam(HEADER_IAT, NumericDate.now().getValue())
                .customParam(HEADER_TAN, TAN_VALUE)
                .type(JOSEObjectType.JOSE)
                .keyID(kid)
                .contentType(CONTENT_TYPE_JSON)
                .build();
    }


    private String buildSigningInput(JWSHeader header, String payload) {
        Payload payloadObj = new Payload(payload);
        // This uses the same encoding as a compact JWS; the receiver rebuilds it from the header
        // and the payload it received separately.
        return header.toBase64URL() + "." + payloadObj.toBase64URL();
    }

    private Base64URL sign(JWSHeader header, byte[] signingInput, PrivateKey privateKey) throws JOSEException {
        JWSSigner signer = new RSASSASigner(privateKey);
        // Makes the signer use the BouncyCastle provider for PSS instead of the default JCA
        // provider selection.
        signer.getJCAContext().setProvider(BouncyCastleProviderSingleton.getInstance());
        return signer.sign(header, signingInput);
    }

    // Detached form: header + ".." + signature, payload omitted
    private String buildDetachedJws(String signingInput, Base64URL signature) {
        // Base64url text never contains a dot, so the first segment is exactly the encoded header;
        // for example, signing input aaa.bbb with signature sig yields aaa..sig.
        String encodedHeader = signingInput.split("\\.")[0];
        return encodedHeader + ".." + signature;
    }
}
