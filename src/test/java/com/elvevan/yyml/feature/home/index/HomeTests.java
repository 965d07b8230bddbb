package com.elvevan.yyml.feature.home.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** Small helpers shared by the home tab tests. */
public final class HomeTests {

    private HomeTests() {
    }

    /** All texts shown under view, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts of every row of list, laid out tall enough to hold them all. */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        return texts(list);
    }

    /** Clicks the view id in row position of list (the row itself for id 0). */
    public static void clickRow(RecyclerView list, int position, int id) {
        rows(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user with a nickname, gender (0 man, 1 woman) and age. */
    public static JsonObject person(StubServer server, String phone, String nickname, int gender, int age) {
        JsonObject u = server.addUser(phone, "secret1", nickname);
        u.addProperty("gender", gender);
        u.addProperty("age", age);
        return u;
    }

    /** Gives owner a voice room as the backend keeps it; returns the room id. */
    public static int room(JsonObject owner, String name, int type, int hot, int password) {
        JsonObject room = new JsonObject();
        int id = 100 + owner.get("id").getAsInt();
        room.addProperty("id", id);
        room.addProperty("room_name", name);
        room.addProperty("room_type_id", type);
        room.addProperty("room_hot", hot);
        room.addProperty("room_password", password);
        room.addProperty("is_recommend", 1);
        room.addProperty("room_image", "");
        owner.add("home_room", room);
        return id;
    }

    /** As TestBackend.signIn, for a guild member (guild_id 1), who gets the greeting dialog and visitors. */
    public static <A extends Activity> A signInGuildMember(StubServer server, String phone, String nickname) throws Exception {
        server.addUser(phone, "secret1", nickname).addProperty("guild_id", 1);
        return TestBackend.logIn(server, phone);
    }
}
