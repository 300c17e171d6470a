/*
 * Event object that carries only its source, with no data of its own.
 */
package com.example.reader.epub;

import java.util.EventObject;

public class objectCompleteListener extends EventObject {
    private static final long serialVersionUID = 1;

    public objectCompleteListener(Object source) {
        super(source);
    }
}
