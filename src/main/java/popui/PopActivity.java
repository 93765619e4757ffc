package popui;

import androidx.appcompat.app.AppCompatActivity;

import popcore.ConfirmDialog;
import popinfo.PopConfig2;

/**
 * The activity that hosts one pop's view. It knows the pop it shows and its config, and closes
 * only once the view has played its exit ({@link #finalFinish()}).
 */
public abstract class PopActivity extends AppCompatActivity {

    public abstract ConfirmDialog getPop();

    public abstract PopConfig2 getInfo();

    public abstract void finalFinish();
}
