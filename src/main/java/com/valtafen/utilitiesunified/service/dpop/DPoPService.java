/*
 * Creates DPoP proof JWTs that bind an HTTP method and URL, and optionally an access token, to the
 * caller's key. For each call it loads the bank or third-party provider certificate and private
 * key, places the certificate's public key in the header as a JWK with its chain and SHA-256
 * thumbprint, and signs the claims with PS256. Checked errors from loading keys, hashing or
 * signing are wrapped in IllegalArgumentException.
 */
package com.valtafen.utilitiesunified.service.dpop;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.loader.KeyLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class DPoPService {

    private final UtilitiesConfig utilitiesConfig;

    public DPoPService(UtilitiesConfig utilitiesConfig) {
        this.utilitiesConfig = utilitiesConfig;
    }

    public String generateDpopProof(String token, String htm, String htu, boolean isBank) {
        Instant now = Instant.now();

        try {
            String pathCertificate;
            String pathPrivateKey;
            if (isBank) {
                pathCertificate = utilitiesConfig.getBankPaths().getPublicKeySigningFile();
                pathPrivateKey = utilitiesConfig.getBankPaths().getPrivateKeySigningFile();
            } else {
                pathCertificate = utilitiesConfig.getThirdPartyProviderPaths().getPublicKeySigningFile();
                pathPrivateKey = utilitiesConfig.getThirdPartyProviderPaths().getPrivateKeySigningFile();
            }
            X509Certificate cert = KeyLoader.loadCertificate(pathCertificate);
            PublicKey publicKey = cert.getPublicKey();
            PrivateKey privateKey = KeyLoader.loadPrivateKey(pathPrivateKey);
            // Calculate SHA-256 thumbprint
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The thumbprint covers the DER encoding of the certificate and is published in the
            // JWK as x5t#S256.
            byte[] certThumbprint = md.digest(cert.getEncoded());

            // The key ID is the fixed text rsa_key, whichever party signs.
            RSAKey rsaJwk = new RSAKey.Builder((RSAPublicKey) publicKey)
                    .keyUse(KeyUse.SIGNATURE)
                    .keyID("rsa_key")
                    .x509CertChain(Collections.singletonList(Base64.encode(cert.getEncoded())))
                    .x509CertSHA256Thumbprint(Base64URL.encode(certThumbprint))
                    .notBeforeTime(Date.from(now))
                    .expirationTime(Date.from(now.plusSeconds(3600)))
                    .build();

            JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.PS256)
                    .type(new JOSEObjectType("dpop+jwt"))
                    .jwk(rsaJwk.toPublicJWK()) // Add the JWK to the header
                    .build();

            JWTClaimsSet claims;
            // The literal ccg, matched without regard to case, means no token is bound and no ath
            // claim is written; any other value is hashed as the access token, and a null token
            // throws NullPointerException here.
            if (token.equalsIgnoreCase("ccg")) {
                claims = new JWTClaimsSet.Builder()
                        .claim("htm", htm)
                        .claim("htu", htu)
                        .issueTime(Date.from(now))
                        .jwtID(UUID.randomUUID().toString())
                        .build();
            } else {
                // ath: base64url SHA-256 hash of the access token
                byte[] hashToken = md.digest(token.getBytes(StandardCharsets.UTF_8));
                // SHA-256 yields 32 bytes, which encode to 43 base64url characters without
                // padding.
                String ath = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(hashToken);

                claims = new JWTClaimsSet.Builder()
                        .claim("htm", htm)
                        .claim("htu", htu)
                        .claim("ath", ath)
                        .issueTime(Date.from(now))
                        .jwtID(UUID.randomUUID().toString())
                        .build();
            }

            SignedJWT signedJWT = new SignedJWT(header, claims);
            signedJWT.sign(new RSASSASigner(privateKey));


            System.out.println("DPoP Proof: " + signedJWT.serialize());

            return signedJWT.serialize();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IOException | JOSEException | CertificateEncodingException e) {
            throw new IllegalArgumentException("Error generating DPoP proof", e);
        }
    }
}
