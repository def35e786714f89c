// Stand-in for Cumulus's SimpleFormResponse (not Cumulus): which button the player pressed.
package org.geysermc.cumulus.response;

public record SimpleFormResponse(int clickedButtonId) {
}
