/*
 * Supplies Moxy with MainActivity's single presenter field. getPresenterFields wraps one nested
 * binding in a new list, and that binding asks the activity to build a MainActivityPresenter. When
 * Moxy passes a presenter back, the binding casts it and assigns it to the activity.
 */
package ru.obretec.mobile.ebs.ui.main;

import java.util.ArrayList;
import java.util.List;
import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter;

/** What moxy-compiler would generate for MainActivity's @InjectPresenter field (Moxy looks it up by name). */
public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        List<PresenterField<? super MainActivity>> fields = new ArrayList<>(1);
        // Inside this class the simple name PresenterBinder resolves to the nested field class
        // below, not to moxy.PresenterBinder, so this adds a PresenterField.
        fields.add(new PresenterBinder());
        return fields;
    }

    public class PresenterBinder extends PresenterField<MainActivity> {
        public PresenterBinder() {
            super("presenter", null, MainActivityPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // A presenter of any other class makes this cast throw ClassCastException.
            target.presenter = (MainActivityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            return delegated.providePresenter();
        }
    }
}
