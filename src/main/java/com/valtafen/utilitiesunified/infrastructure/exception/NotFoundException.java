package com.valtafen.utilitiesunified.infrastructure.exception;

/**
 * Excepción personalizada para indicar que un recurso no fue encontrado.
 * Esta excepción extiende la clase base RuntimeException y se utiliza principalmente en operaciones de búsqueda
 * donde se espera que el recurso solicitado exista, pero no se pudo localizar. Proporciona un mensaje detallado
 * sobre la causa del error.
 */
public class NotFoundException extends RuntimeException {

    /**
     * Constructor para crear una excepción de tipo NotFoundException.
     * @param message Mensaje descriptivo que especifica el recurso no encontrado y cualquier detalle relevante.
     */
    public NotFoundException(String message) {
        // This exception is unchecked and carries no cause, so it is only suited to failures
        // raised directly by this code. It is not suited to wrapping another exception.
        super(message);
    }
}
