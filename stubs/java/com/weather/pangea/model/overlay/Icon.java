// Stand-in for The Weather Company's Pangea map Icon (a map renderer not served here): marker icons are
// not drawn.
package com.weather.pangea.model.overlay;

public class Icon {
}
