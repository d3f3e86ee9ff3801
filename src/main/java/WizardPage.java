/**
 * A page of a step wizard. reset() readies it, refresh() brings its view up to date, isInputValid() says whether its
 * input lets the wizard go on, apply() stores its values, and its notifier tells listeners of a change on the page.
 */
public interface WizardPage {

    void reset();

    Notifier getNotifier();

    boolean isInputValid();

    void apply();

    void refresh();
}
