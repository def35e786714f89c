// Stand-in for Cumulus's SimpleForm (not Cumulus), which is its own builder: a title, buttons and a handler.
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.geysermc.cumulus.response.SimpleFormResponse;

public final class SimpleForm {
    private final List<String> buttons = new ArrayList<>();
    private String title;
    private Consumer<SimpleFormResponse> validResultHandler;

    public static SimpleForm builder() {
        return new SimpleForm();
    }

    public SimpleForm title(String title) {
        this.title = title;
        return this;
    }

    public String title() {
        return title;
    }

    public SimpleForm button(String text) {
        buttons.add(text);
        return this;
    }

    public SimpleForm validResultHandler(Consumer<SimpleFormResponse> handler) {
        this.validResultHandler = handler;
        return this;
    }

    public SimpleForm build() {
        return this;
    }

    /** Stand-in only: the player presses a button; one the form does not have is no valid result. */
    public void answer(int buttonId) {
        if (buttonId >= 0 && buttonId < buttons.size()) {
            validResultHandler.accept(new SimpleFormResponse(buttonId));
        }
    }
}
