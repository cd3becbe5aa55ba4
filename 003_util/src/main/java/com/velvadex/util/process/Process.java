package com.velvadex.util.process;

/**
* The Process is the base class from which all facades derive.
* The process base class (Template) is always used to instantiate
* an instance of a Process that is responsible for executing
* a logical work. 
 */

public abstract class Process {
}
