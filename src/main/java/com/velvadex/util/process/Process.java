package com.velvadex.util.process;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* The Process is the base class from which all facades derive.
* The process base class (Template) is always used to instantiate
* an instance of a Process that is responsible for executing
* a logical work. 
 */

public abstract class Process {

    /**
    * The names and types of the parameters a process reads.
    */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface InputParameters {
        // RUNTIME retention lets these be read by reflection on classes or methods; names and
        // types are separate arrays.
        String[] names();
        Class<?>[] types();
    }

    /**
    * The names and types of the parameters a process writes.
    */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface OutputParameters {
        String[] names();
        Class<?>[] types();
    }

    /**
    * The short name of a process.
    */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface Alias {
        String name();
    }
}
