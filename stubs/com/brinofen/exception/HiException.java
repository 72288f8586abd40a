// Stand-in for the transaction platform's checked exception; the real platform can't be had here.
package com.brinofen.exception;

public class HiException extends Exception {
    public HiException(String message) {
        super(message);
    }
}
