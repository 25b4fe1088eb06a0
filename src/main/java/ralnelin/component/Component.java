/*
 * Describes one component: the interfaces it provides, the dependencies it needs and the factory
 * supplying its instance. A Builder gathers these first, then the Component constructor takes them
 * over through the Builder's static getters.
 */
package ralnelin.component;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Component<T> {



    public Set<Class<? super T>> providedInterfaces;
    public Set<Dependency> dependencies;
    public ComponentFactory componentFactory;



    /**
     * References the builder's own sets rather than copies, so later edits made through the
     * builder also show in this component.
     */
    public Component(Component.Builder builder){
        this.dependencies = Builder.getDependencies(builder);
        this.componentFactory = Builder.getFactory(builder);
        this.providedInterfaces = Builder.getProvidedInterfaces(builder);
    }


    public static class Builder<T>{
        public Set<Class<? super T>> providedInterfaces;
        public Set<Dependency> dependencies;
        public ComponentFactory componentFactory;



        /**
         * The first interface is always added and the extras are optional; the HashSet drops
         * duplicates. The dependency set starts empty, and the factory stays null until it is
         * assigned on the public field.
         */
        public Builder(Class<T> anInterface,Class<? super T>... extraInterfaces) {
            this.providedInterfaces = new HashSet<>();
            this.dependencies = new HashSet<>();
            providedInterfaces.add(anInterface);
            providedInterfaces.addAll(Arrays.asList(extraInterfaces));

        }

        public static Set getDependencies(Builder builder){
            return builder.dependencies;
        }

        public static ComponentFactory getFactory(Builder builder){
            return builder.componentFactory;
        }

        public static Set getProvidedInterfaces(Builder builder){
            return builder.providedInterfaces;
        }

    }




    @Override
    public String toString() {
        return "Component{" +
                "mProvidedInterfaces=" + providedInterfaces +
                ", mDependencies=" + dependencies +
                ", mComponentFactory=" + componentFactory +
                '}';
    }
}
