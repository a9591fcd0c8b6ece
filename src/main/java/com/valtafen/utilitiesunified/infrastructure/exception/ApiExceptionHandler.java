package com.valtafen.utilitiesunified.infrastructure.exception;

/**
 * Clase reservada para el manejo de excepciones globales en las APIs REST.
 * Actualmente no contiene lógica.
 */
public class ApiExceptionHandler {}
