/*
 * Base for IO modules that act as result writers.
 */
package de.melbera.io;

public abstract class AbstractWriter extends AbstractIOModule implements WriterInterface {

}
