package com.rallalio.bengali;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TranslateTest extends AppTest {
    @Test
    public void homeFooterOpensTranslateShippedUnshippedAndEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycleView);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        TranslateActivity tr = next(main, TranslateActivity.class);
        EditText input = tr.findViewById(R.id.etInput);
        TextView result = tr.findViewById(R.id.tvResult);
        String[][] cases = {{"救命！", "বাঁচাও!"}, {" 请叫救护车！", "একটা অ্যাম্বুলেন্স ডাকুন!"},
                {"今天天气很好吗", "暂无该句的翻译"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            tr.findViewById(R.id.btnTranslate).performClick();
            waitFor(() -> c[1].contentEquals(result.getText()));
        }
        int n = ShadowToast.shownToastCount();
        input.setText("  ");
        tr.findViewById(R.id.btnTranslate).performClick();
        assertEquals(n + 1, ShadowToast.shownToastCount());
        assertEquals("请输入要翻译的内容", toast());
        idle();
        assertEquals("暂无该句的翻译", result.getText().toString());
    }
}
