/*
 * Factory that wraps one ready-made object, handed out as-is at component initialization.
 */
package ralnelin.component;

public final class ConstantFactory implements ComponentFactory {

    public final Object instance;

    public ConstantFactory(Object instance) {
        this.instance = instance;
    }
}
