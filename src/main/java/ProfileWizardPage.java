/** A page of the profile wizard (RunAction, ExportAction, CopyAction, PrintAction): a form over ProfileCalculator's settings. */
public abstract class ProfileWizardPage extends FormPanel implements WizardPage {

	protected final ProfileCalculator calculator;
	protected final Notifier notifier = new Notifier();

	protected ProfileWizardPage(ProfileCalculator calculator) {
		super(Orientation.Vertical, 3, null);
		this.calculator = calculator;
	}

	@Override
	public Notifier getNotifier() {
		return notifier;
	}

	@Override
	public void refresh() {
		repaint();
	}
}
