// Stand-in of the Paper server.
package io.papermc.paper.datacomponent;

public final class DataComponentType<T> {
}
