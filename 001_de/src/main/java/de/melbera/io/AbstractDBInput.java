/*
 * Base for IO modules that also serve the database input operations.
 */
package de.melbera.io;

public abstract class AbstractDBInput extends AbstractIOModule implements DBInputInterface {
}
