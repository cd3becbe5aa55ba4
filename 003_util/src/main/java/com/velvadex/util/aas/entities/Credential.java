package com.velvadex.util.aas.entities;

import java.util.Properties;

/**
 * User <code>Credential</code> information.
 */
public class Credential extends Properties {

}
