/*
 * Process-wide holder for the component container, reached through the static Holder.instance
 * singleton.
 */
package ralnelin.core;

import ralnelin.component.ComponentContainer;

public class KitHolder {

    public ComponentContainer container;


    public static class Holder{
        public static KitHolder instance = new KitHolder();
    }
}
