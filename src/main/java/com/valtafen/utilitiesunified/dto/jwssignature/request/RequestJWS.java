package com.valtafen.utilitiesunified.dto.jwssignature.request;

import lombok.Data;

/**
 * DTO que encapsula los datos necesarios para la generación y validación de un JWS.
 * Contiene la información relacionada con el emisor, identificador de clave y contenido del payload.
 * Utiliza Lombok para la generación automática de métodos como getters, setters, equals, hashCode y toString.
 */
@Data
public class RequestJWS {
    /** Emisor del JWT, generalmente la URL o identificador del proveedor que firma el token. */
    private String iss;
    /** Identificador de la clave (Key ID) que se usará para firmar y verificar el JWS. */
    private String kid;
    /** Contenido del payload que se incluirá en el JWS, en formato String. */
    private String payload;
}
