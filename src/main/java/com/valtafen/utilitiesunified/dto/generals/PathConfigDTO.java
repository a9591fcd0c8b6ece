/*
 * Holds the file paths for the signing and network key pairs, a JWKS file and a JKS file, with
 * Lombok supplying accessors.
 */
package com.valtafen.utilitiesunified.dto.generals;

import lombok.Data;

@Data
public class PathConfigDTO {
    private String privateKeySigningFile;
    private String privateKeyNetworkFile;
    private String publicKeySigningFile;
    private String publicKeyNetworkFile;
    private String jwksFile;
    private String jksFile;

    @Override
    public String toString() {
        return "Private Key Signing File: " + privateKeySigningFile +
                "\nPrivate Key Network File: " + privateKeyNetworkFile +
                "\nPublic Key Signing File: " + publicKeySigningFile +
                "\nPublic Key Network File: " + publicKeyNetworkFile +
                "\nJWKS File: " + jwksFile +
                "\nJKS File: " + jksFile + "\n";
    }
}
