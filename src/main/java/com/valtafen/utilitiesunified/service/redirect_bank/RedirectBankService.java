/*
 * Builds and signs a JWT that reports a successful bank redirect, echoing identifiers from the
 * request. The signing key path comes from the injected configuration, and the key is loaded on
 * every call. The header, claims and RSA-PSS signature are then assembled, and the compact token
 * string is returned.
 */
package com.valtafen.utilitiesunified.service.redirect_bank;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.dto.redirectBank.RequestRedirectBankDTO;
import com.valtafen.utilitiesunified.loader.KeyLoader;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class RedirectBankService {

    private final UtilitiesConfig utilitiesConfig;

    public RedirectBankService (UtilitiesConfig utilitiesConfig) {
        this.utilitiesConfig = utilitiesConfig;
    }

    public String redirectBankOperation (RequestRedirectBankDTO request) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, JOSEException {

        String pathPrivateKey = utilitiesConfig.getBankPaths().getPrivateKeySigningFile();

        // A failure reading or parsing the key propagates as one of the declared checked
        // exceptions, and no token is produced.
        PrivateKey privateKey = KeyLoader.loadPrivateKey(pathPrivateKey);

        Instant now = Instant.now();

        // PS256 is RSA-PSS with SHA-256, so the loaded key must be an RSA private key. The kid
        // tells the receiver which public key verifies it.
        JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.PS256)
                .keyID(request.getKid())
                .type(JOSEObjectType.JWT)
                .build();

        // iat is in epoch seconds from one clock read, while exp and nbf use their own millisecond
        // reads. exp is 3600000 ms (one hour) ahead and nbf is 60000 ms (one minute) back, so a
        // receiver whose clock lags up to a minute still accepts it. Status claims are fixed, and
        // a random UUID makes each jti unique.
        JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                .claim("iss", request.getBankId())
                .claim("iat", now.getEpochSecond())
                .expirationTime(new Date(System.currentTimeMillis() + 3600000))
                .claim("aud", "https://sso.issuer.example")
                .notBeforeTime(new Date(System.currentTimeMillis() - 60000))
                .jwtID(UUID.randomUUID().toString())
                .claim("debtor_account_present", request.isDebtorAccount())
                .claim("ref_id", request.getConsentId())
                .claim("status", "success")
                .claim("correlation_id", request.getCorrelationId())
                .claim("bank_id", request.getBankId())
                .claim("status_code", "200")
                .build();

        SignedJWT signedJWT = new SignedJWT(header, claimsSet);
        RSASSASigner signer = new RSASSASigner(privateKey);
        // serialize needs the signed state, so signing must come first.
        signedJWT.sign(signer);
        // This is the compact header.payload.signature token, not a URL.
        String redirectUrl = signedJWT.serialize();
        System.out.println("JWT SCA Redirect generated");
        return redirectUrl;
    }

}
