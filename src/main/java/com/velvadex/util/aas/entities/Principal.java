package com.velvadex.util.aas.entities;

import java.io.Serializable;

/**
 * A principal of an authenticated Subject: its name and its type
 * (1 user, 3 role, 7 schema).
 */
public class Principal implements java.security.Principal, Serializable {
    private static final long serialVersionUID = 4L;

    private final String name;
    private final int type;

    public Principal(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * A role principal, as a policy file's <code>grant principal</code> names it.
     */
    public Principal(String name) {
        // Policy grants name a principal by class and name. This constructor gives such a
        // principal type 3.
        this(name, 3);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Principal))
            return false;
        Principal other = (Principal) o;
        // Type is part of equality, so a user and a role with the same name stay separate entries
        // in a Subject's principal set.
        return type == other.type && (name == null ? other.name == null : name.equals(other.name));
    }

    public int hashCode() {
        // Built from the same name and type as equals, so equal principals hash alike.
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }

    public String toString() {
        return name;
    }
}
