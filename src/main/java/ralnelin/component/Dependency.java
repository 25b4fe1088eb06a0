/*
 * Names an interface that a component needs; the container initializes the component providing it
 * first. Equal when the interfaces are, as dependencies sit in a HashSet.
 */
package ralnelin.component;

public final class Dependency {

    public final Class<?> anInterface;

    public Dependency(Class<?> anInterface) {
        this.anInterface = anInterface;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dependency && ((Dependency) o).anInterface == anInterface;
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode();
    }
}
