// Stand-in for the colour picker library, whose obfuscated names no registry serves: told of each
// colour tapped.
package com.a.a;

public interface d {
    void a(int selectedColor);
}
