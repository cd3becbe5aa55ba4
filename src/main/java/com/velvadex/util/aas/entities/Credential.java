package com.velvadex.util.aas.entities;

import java.util.Properties;

/**
 * Credential values held as properties.
 */
public class Credential extends Properties {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4L;
}
