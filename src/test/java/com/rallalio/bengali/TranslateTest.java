/*
 * Opens the translate screen from the last row of the home list, sends each phrase and polls until
 * the result view shows its expected text; the first input's leading space must not block a match.
 * A blank input must raise a toast and keep the last result.
 */
package com.rallalio.bengali;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslateTest extends AppTest {
    @Test
    public void homeFooterOpensTranslate() {
        var m = main();
        var grid = list(m);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        var tr = next(m, TranslateActivity.class);
        String[][] cases = {{" 救命！", "বাঁচাও!"}, {"今天天气很好吗", "暂无该句的翻译"}};
        for (String[] c : cases) {
            type(tr, R.id.etInput, c[0]);
            click(tr, R.id.btnTranslate);
            waitFor(() -> c[1].equals(text(tr, R.id.tvResult)));
        }
        type(tr, R.id.etInput, "  ");
        click(tr, R.id.btnTranslate);
        assertEquals("请输入要翻译的内容", toast());
        assertEquals("暂无该句的翻译", text(tr, R.id.tvResult));
    }
}
