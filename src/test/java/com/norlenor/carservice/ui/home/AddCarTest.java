/*
 * Checks the add-car screen against the loopback backend. The commit button is selected only once
 * the plate is long enough for its colour, a commit binds the plate to the logged-in user and
 * opens home, and skipping opens home exactly once. Each test logs in a seeded user first.
 */
package com.norlenor.carservice.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.MainActivity;
import com.parkingwang.keyboard.view.InputView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddCarTest extends AppTest {

    private AddCarActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class);
        // Every test opens the screen through here, with the mDriverId extra set to true.
        intent.putExtra("mDriverId", true);
        return start(AddCarActivity.class, intent);
    }

    @Test
    public void aCompletePlateIsBoundAndHomeOpens() {
        State.User user = loginAs("13800000002");
        AddCarActivity addCar = open();
        TextView commit = addCar.findViewById(R.id.tvCommit);
        InputView input = addCar.findViewById(R.id.inputView);
        input.updateNumber("浙A1234");
        // Six characters are too few for a blue plate; seven select the commit button.
        assertFalse(commit.isSelected());
        input.updateNumber("浙A12345");
        assertTrue(commit.isSelected());
        commit.performClick();
        // The bind is checked on the backend's own state, which is polled until the car appears.
        waitFor(() -> user.cars.size() == 1);
        assertEquals("浙A12345", user.cars.get(0).plate);
        // No colour was picked, so the plate is stored with the blue default.
        assertEquals("蓝色", user.cars.get(0).plateColor);
        next(MainActivity.class);
    }

    @Test
    public void greenPlatesNeedTheEighthCharacter() {
        State.User user = loginAs("13800000002");
        AddCarActivity addCar = open();
        // After green is chosen, seven characters are no longer enough; eight are.
        addCar.findViewById(R.id.tvGreen).performClick();
        InputView input = addCar.findViewById(R.id.inputView);
        TextView commit = addCar.findViewById(R.id.tvCommit);
        input.updateNumber("浙A12345");
        assertFalse(commit.isSelected());
        input.updateNumber("浙AD12345");
        assertTrue(commit.isSelected());
        commit.performClick();
        waitFor(() -> user.cars.size() == 1);
        assertEquals("绿色", user.cars.get(0).plateColor);
    }

    @Test
    public void skipOpensHomeOnce() {
        loginAs("13800000002");
        AddCarActivity addCar = open();
        click(addCar.getWindow().getDecorView(), "先跳过");
        next(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Permission requests carry no component and are allowed here; any second start of an app
        // screen fails the test.
        assertTrue(again == null || again.getComponent() == null);
    }
}
