/*
 * Tests fragments that no screen of the app hosts, by adding them to a bare FragmentActivityBase.
 * The shop's goods list grows page by page as it is pulled, and each goods item shows its shelf
 * state, name and prices and toggles, shares and marks. A failed toggle shows a toast and keeps
 * the state, the goods center grid moves its highlight, and FragmentTag logs each lifecycle step.
 * A user is logged in first when none is set, because requests carry its id.
 */
package com.britevel.cre.crv.wanjiahui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.entity.EntityUser;
import com.britevel.cre.crv.wanjiahui.main.FragmentActivityBase;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentGoodsCenter;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentMyShop;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShopFragmentsTest extends AppTest {

	/** No screen of the app hosts these fragments: the test does. */
	private static Activity host(Fragment fragment) throws Exception {
		// CommonField.user is static and can outlive an earlier test in the same JVM, so the login
		// runs only when it is empty.
		if (CommonField.user == null) {
			login("13800000001", "123456");
		}
		Activity host = Robolectric.buildActivity(FragmentActivityBase.class).setup().get();
		// commitNow attaches the fragment to the activity's content view synchronously, so its
		// views exist when this returns.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static View item(GridView grid, int position) {
		// Builds a fresh item view from the adapter with no view to recycle, so it reflects the
		// adapter's current data rather than a laid-out child.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void myShopLoadsTheGoodsPageByPage() throws Exception {
		FragmentMyShop shop = new FragmentMyShop();
		GridView goods = (GridView) host(shop).findViewById(R.id.gvGoodsList);
		waitFor(() -> goods.getCount() == 4);
		// The count goes 4, 8, 12 and then stays at 12 on the third pull.
		for (int count : new int[] { 8, 12, 12 }) {
			pull(shop.getView(), 300, 50);
			waitFor(() -> goods.getCount() == count);
		}
		// The shop list query carries no type_id, unlike the recommend list's query.
		assertEquals("{\"user_id\":1,\"page\":3}", decode(server.getLastQuery("goods/list")));
	}

	@Test
	public void goodsItemShowsTheShelfStateNameAndPricesAndItsButtonsWork() throws Exception {
		Activity activity = host(new FragmentMyShop());
		GridView goods = (GridView) activity.findViewById(R.id.gvGoodsList);
		waitFor(() -> goods.getCount() == 4);
		// Positions 1 and 2 are built fresh: the rice item has a market price, the oil item has
		// none.
		View rice = item(goods, 1), oil = item(goods, 2);
		TextView state = (TextView) rice.findViewById(R.id.tvSelected);
		assertEquals("已上架", state.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.base_green), state.getCurrentTextColor());
		// The long name is cut short and ends with an ellipsis.
		assertEquals("东北五常稻花香大米礼…", ((TextView) rice.findViewById(R.id.tvName)).getText().toString());
		TextView market = (TextView) rice.findViewById(R.id.tvMarketPrice);
		assertEquals("168.0", market.getText().toString());
		// The market price is drawn with a strike-through.
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, oil.findViewById(R.id.tvMarketPrice).getVisibility());
		state.performClick();
		// A click toggles the shelf state through userGoods/updateStatus, and the text changes
		// once the reply comes, so it is waited for.
		waitFor(() -> "未上架".equals(state.getText().toString()));
		// A freshly built view also shows the new state, so the change is held in the adapter's
		// data and not just in the old view.
		assertEquals("未上架", ((TextView) item(goods, 1).findViewById(R.id.tvSelected)).getText().toString());
		// goods_id_str holds the id of the toggled goods, which is 2 at position 1.
		assertEquals("{\"user_id\":1,\"goods_id_str\":2}", decode(server.getLastQuery("userGoods/updateStatus")));
		rice.findViewById(R.id.tvShare).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/goods?id=2"));
		View mark = rice.findViewById(R.id.imgSelectGoods);
		mark.performClick();
		// The fresh view below is marked too, so the selection is kept per goods in the data.
		assertTrue(mark.isSelected());
		assertTrue(item(goods, 1).findViewById(R.id.imgSelectGoods).isSelected());
		mark.performClick();
		assertTrue(!mark.isSelected());
	}

	@Test
	public void shelfToggleFailureShowsWhyAndKeepsTheState() throws Exception {
		GridView goods = (GridView) host(new FragmentMyShop()).findViewById(R.id.gvGoodsList);
		waitFor(() -> goods.getCount() == 4);
		TextView state = (TextView) item(goods, 0).findViewById(R.id.tvSelected);
		// Replacing the user with the unknown id 9 makes the server reject the toggle; its message
		// follows 操作失败： in the toast.
		CommonField.user = CommonField.gson.fromJson("{\"user_id\":9}", EntityUser.class);
		state.performClick();
		waitFor(() -> "操作失败：用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With the server down the request fails outright, and a generic toast shows instead.
		server.stop();
		state.performClick();
		waitFor(() -> "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure changes the first goods' state text, which stays 未上架.
		assertEquals("未上架", state.getText().toString());
	}

	@Test
	public void goodsCenterShowsTheGroupsInOneRowAndMovesTheHighlight() throws Exception {
		GridView types = (GridView) host(new FragmentGoodsCenter()).findViewById(R.id.gvGoodsTypes);
		// All four types sit in one row as four columns.
		assertEquals(4, types.getNumColumns());
		types.performItemClick(null, 2, 2);
		for (int i = 0; i < 4; i++) {
			// Only the clicked item gets a white background; the others keep rgb(248, 248, 248).
			assertEquals(i == 2 ? Color.WHITE : Color.rgb(248, 248, 248), ((ColorDrawable) item(types, i).getBackground()).getColor());
		}
	}

	@Test
	public void fragmentTagLogsEachLifecycleStep() throws Exception {
		FragmentTag tag = new FragmentTag();
		Activity activity = host(tag);
		// Removing the fragment with commitNow runs the teardown steps at once, so the log holds
		// the full sequence from onAttach to onDetach.
		activity.getFragmentManager().beginTransaction().remove(tag).commitNow();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wanjiahui")) {
			// Each message starts with the class name, a tab, a number and a tab; stripping that
			// leaves only the step names, joined by spaces.
			log.append(item.msg.replaceAll("^FragmentTag\t\\d+\t", "")).append(' ');
		}
		assertTrue(log.toString(), log.toString().contains(
				"onAttach onCreate onCreateView onActivityCreated onStart onResume onPause onStop onDestroyView onDestroy onDetach"));
	}
}
