/*
 * Test helpers that drive the app's screens under Robolectric. They start a search, run the main
 * looper until a condition holds, find a shown fragment and its list, and read list rows as text.
 * Results of network requests reach the UI through the main looper, and that looper runs only when
 * a test idles it, so tests call waitUntil or waitForRows between acting and asserting. rows
 * renders each adapter position itself, so rows that are off screen count too.
 */
package daldeto.freemusicplayer.androidtubeplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import daldeto.freemusicplayer.androidtubeplayer.activity.SearchActivity;
import daldeto.freemusicplayer.androidtubeplayer.adapter.LoadingAdapter;

/**
 * Drives the app's screens under Robolectric, for the tests and the start command.
 */
public class Screen {

    /** Starts SearchActivity, types the query into the search box and submits it. */
    public static SearchActivity search(String query) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText etSearch = activity.findViewById(R.id.et_search);
        etSearch.setText(query);
        // Sends the search IME action, as pressing the keyboard's search key would, so the
        // activity's editor-action handling starts the search.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the queued main-looper work, so the result fragment is in place on return. Its
        // network results may still be arriving.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the first wait, so one that is already true returns at
        // once without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The sleep gives real time to the server and client threads. idleFor then runs
            // main-looper tasks that are queued or due within the next 20 ms, such as delivered
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The shown fragment of that class, looked for in the activity and in its fragments' children. */
    public static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return found;
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            // A match must also have a view, so a fragment of that type that is detached or not
            // yet created is passed over, and its children are searched instead. The search is
            // depth first, in the manager's order.
            Fragment found = type.isInstance(fragment) && fragment.getView() != null
                    ? fragment : find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Destroys the fragment's view and creates it again, keeping the fragment. */
    public static void recreateView(Fragment fragment) {
        // Detaching and then attaching, each committed at once, makes the fragment destroy and
        // rebuild its view while the instance and its fields stay alive.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Every list screen uses the same view id, rv_content, so the fragment type decides which
        // list is returned.
        return fragment(activity, type).getView().findViewById(R.id.rv_content);
    }

    public static LoadingAdapter<?> adapter(RecyclerView list) {
        // Returns null before the list has an adapter, because casting null yields null; the waits
        // test for that first.
        return (LoadingAdapter<?>) list.getAdapter();
    }

    /** Waits until the list has an adapter with at least that many rows, ad and footer included. */
    public static void waitForRows(RecyclerView list, int rows) {
        // For example, waitForRows(music, 7) waits for the ad, Songs 1 to 5 and the footer.
        waitUntil(() -> adapter(list) != null && adapter(list).getItemCount() >= rows);
    }

    /** Each row's visible texts joined by " | ", as the adapter renders them at that position. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created for each position and bound directly. This renders rows that
            // are not on screen and leaves the list's own holders untouched.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collectTexts(holder.itemView, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so an ad row without text yields "". Buttons are TextViews,
        // which is why "Favorite" and "More" appear in song rows.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
