package com.valtafen.utilitiesunified.infrastructure.exception;

/**
 * Excepción personalizada para capturar errores relacionados con llamadas a APIs externas.
 * Esta excepción se utiliza para encapsular errores que ocurren durante las interacciones con servicios externos,
 * proporcionando un mensaje detallado y la causa subyacente del error.
 * Esta clase se extiende de RuntimeException y permite incluir un mensaje personalizado junto con la causa del error.
 */
public class ExternalApiException extends RuntimeException {

    /**
     * Constructor para crear una excepción personalizada de API externa.
     * @param message Mensaje descriptivo del error.
     * @param cause Causa subyacente del error, generalmente otra excepción o error técnico.
     */
    public ExternalApiException(String message, Throwable cause) {
        // The cause is passed to the superclass so that the stack trace of the failing external
        // call stays attached. It is unchecked, so it can cross method boundaries without being
        // declared.
        super(message, cause);
    }
}
