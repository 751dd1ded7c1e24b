/*
 * StreamUtils base whose subclasses must supply a bt6 through getDescriptor().
 */
package unnamed;

public abstract class DescriptorHolder extends StreamUtils {

    public abstract bt6 getDescriptor();
}
