/*
 * Builds and drives an in-game payment dialog: it inflates the layout, then fills it from a
 * PayInfo and from the hosting activity's intent extras. setPayInfo must run before any payment
 * click does real work, because it creates the PayParams that every handler reads and changes. The
 * user can spend platform coins, pick one voucher and choose Alipay or WeChat; each change updates
 * PayParams and then recomputes the amount due as order money minus coin money minus voucher
 * money. The pay button passes that PayParams to PayDispatcher.startPay.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.CardBean;
import com.game.sdk.pay.PayDispatcher;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PayParams;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for all of its own controls and for each voucher row it inflates,
 * so clicks on both reach handlers in this class.
 */
public class PayGameView extends BaseView {

	/**
	 * Hosting activity, used to resolve resources by name, read the order extras, show toasts and
	 * finish the dialog.
	 */
	Activity activity;
	private RelativeLayout closeView;

	private TextView orderMoneyText;
	private TextView ptbBalanceText;
	private TextView canUsedCardText;
	private LinearLayout cardDownLayout;
	private TextView payMoneyText;
	private TextView payDiscountText;

	private ImageView ptbSelectedImage;
	private ImageView alipaySelectedImage;
	private ImageView wxSelectedImage;

	private LinearLayout cardListLayout;

	private TextView gotoPayText;
	private RelativeLayout ptbLayout;
	private RelativeLayout alipayLayout;
	private RelativeLayout wxLayout;
	private ImageView cardDownImage;

	/**
	 * Null until setPayInfo runs, so the handlers that read it check for null first.
	 */
	PayParams payParams;
	private PayInfo payInfo;

	private LinearLayout unselectCardTagLayout;
	private TextView selectCardTagText;

	/**
	 * Vouchers taken from payInfo.getCards(); once addCardViews runs, index 0 holds the "no
	 * voucher" placeholder whose id is "-1".
	 */
	private List cards;
	/**
	 * Maps each voucher id to the selection icon in its row and is created on the first row added;
	 * a repeated id replaces the earlier icon.
	 */
	private Map cardViews;

	public PayGameView(Activity activity) {
		this.activity = activity;
		// Resources are looked up by name through MResource instead of R constants, so every
		// layout, id and drawable name used here must exist in the host package.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取LayoutInflater实例
		this.inflater = inflater;
		// Inflated with no parent; the caller gets this view back through getContentView.
		this.rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_pay_game_layout"), null);

		this.closeView = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "closeView"));
		this.orderMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "order_money"));
		this.ptbBalanceText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "ptb_balance"));
		this.canUsedCardText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "canUsedCard"));
		this.cardDownLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down"));
		this.payMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_money"));
		this.payDiscountText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_setoff"));

		this.ptbSelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb"));
		this.alipaySelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_alipay"));
		this.wxSelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_wx"));

		this.cardListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_list"));

		this.gotoPayText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "gotopay"));
		this.wxLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_wx_rel"));
		this.alipayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_alipay_rel"));
		this.cardDownImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down_img"));

		this.unselectCardTagLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "unselectCardTag"));
		this.selectCardTagText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "selectCardTag"));
		this.ptbLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb_rel"));

		// Each control registers this object, so onClick must tell them apart by view id.
		this.closeView.setOnClickListener(this);
		this.cardDownLayout.setOnClickListener(this);
		this.ptbLayout.setOnClickListener(this);

		this.alipayLayout.setOnClickListener(this);
		this.wxLayout.setOnClickListener(this);
		this.gotoPayText.setOnClickListener(this);
	}

	/**
	 * 获取布局对象
	 */
	@Override
	public View getContentView() {
		// Returns the view inflated in the constructor; it is not re-inflated on each call.
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// These checks are separate ifs, not else-ifs, so a click goes through every id
		// comparison; closing only finishes the activity and starts no payment.
		if (v.getId() == closeView.getId()) {// 关闭框体
			activity.finish();
		}
		if (v.getId() == cardDownLayout.getId()) {// 展开代金券列表

			// With no vouchers the list never opens and a toast is shown; cards stays null until
			// setPayInfo runs.
			if (cards != null && cards.size() > 0) {
				this.toggleCardList();
			} else {
				Toast.makeText(activity, "没有可用代金券", Toast.LENGTH_SHORT).show();
			}
		}

		if (v.getId() == ptbLayout.getId()) { // 选择平台币
			Logger.msg("选择平台币");
			// A positive coin count means coins are already in use, so this click turns them off
			// and shows the full balance again.
			if (this.payParams != null) {
				if (payParams.getPtbCount() > 0) { // 移除平台币, 假如已经选择了平台币的状态
					ptbSelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
					payParams.setPtbMoney(0);
					payParams.setPtbCount(0);
					if (ptbBalanceText != null) {
						ptbBalanceText.setText("平台币余额："+payInfo.getPtbBalance()+"平台币");
					}
				} else {
					// 首先判断是否有平台币
					if (!TextUtils.isEmpty(payInfo.getPtbBalance()) && !payInfo.getPtbBalance().equals("0")) {
						// 有平台币 则判断平台币的数量是否超过了剩余的价格
						ptbSelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
						// A balance string that is not numeric makes Double.parseDouble throw a
						// NumberFormatException.
						double ptb = 0;
						if (payInfo != null && !TextUtils.isEmpty(payInfo.getPtbBalance())) {
							ptb = Double.parseDouble(payInfo.getPtbBalance());
						}
						double ptb_rate = 0;
						if (payInfo != null) {
							ptb_rate = payInfo.getPtbRate();
						}
						// 计算需要的平台币

						double price_money = payParams.getMoney();
						// Coins needed for the whole order, rounded to an int: money 6.0 at rate
						// 10 needs round(60) = 60 coins, whatever voucher is selected.
						int need_ptb = (int) Math.round(price_money * ptb_rate);
						// With enough coins the whole order is covered, so the voucher is cleared
						// to keep the two from both counting against the same money. With a
						// balance of 100 this stores 6.0 and 60 and shows 40.0 left.
						if (ptb >= need_ptb) {// 说明够了，完全使用平台币
							payParams.setPtbMoney(price_money);
							payParams.setPtbCount(need_ptb);

							clearCardSelection();

							if (ptbBalanceText != null) {
								ptbBalanceText.setText("平台币余额："+(ptb - need_ptb)+"平台币");
							}
						} else { // 说明不够--使用剩余的平台币
							// Spends the whole balance and converts it back to money: 25 coins at
							// rate 10 give 2.5 before CommonUtil.calaulateProfit is applied.
							payParams.setPtbCount((int) ptb);
							payParams.setPtbMoney(CommonUtil.calaulateProfit(ptb / ptb_rate));
							if (ptbBalanceText != null) {
								ptbBalanceText.setText("平台币余额："+"0平台币");
							}

						}
					}
				}
			}
			// Passing null re-applies the voucher already in payParams against the new remaining
			// price. After a full coin payment that voucher was cleared, so nothing changes.
			applyCard(null);
			updatePriceText();
		}
		if (v.getId() == alipayLayout.getId()) { // 选择支付宝
			Logger.msg("选择支付宝");
			selectPayMethod("alipay");
		}
		if (v.getId() == wxLayout.getId()) { // 选择微信
			Logger.msg("选择微信");
			selectPayMethod("weixin");
		}

		if (v.getId() == gotoPayText.getId()) { // 点击开启支付
			Logger.msg("去支付");
			// Starts payment with payParams as it stands; the choices made in this view are stored
			// only there.
			PayDispatcher.startPay(activity, payParams);
		}

	}

	/**
	 * Looks up the same views and registers the same listeners as the constructor, so running it
	 * again just rebinds those fields.
	 */
	private void initViews() {

		this.closeView = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "closeView"));
		this.orderMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "order_money"));
		this.ptbBalanceText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "ptb_balance"));
		this.canUsedCardText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "canUsedCard"));
		this.cardDownLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down"));
		this.payMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_money"));
		this.payDiscountText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_setoff"));

		this.ptbSelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb"));
		this.alipaySelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_alipay"));
		this.wxSelectedImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_wx"));

		this.cardListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_list"));

		this.gotoPayText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "gotopay"));
		this.wxLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_wx_rel"));
		this.alipayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_alipay_rel"));
		this.cardDownImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down_img"));

		this.unselectCardTagLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "unselectCardTag"));
		this.selectCardTagText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "selectCardTag"));
		this.ptbLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb_rel"));

		this.closeView.setOnClickListener(this);
		this.cardDownLayout.setOnClickListener(this);
		this.ptbLayout.setOnClickListener(this);

		this.alipayLayout.setOnClickListener(this);
		this.wxLayout.setOnClickListener(this);
		this.gotoPayText.setOnClickListener(this);

	}

	/**
	 * 设置支付
	 * 
	 * @param payInfo
	 */
	public void setPayInfo(PayInfo payInfo) {
		// Kept so the coin handlers can read the balance and rate later.
		this.payInfo = payInfo;
		// Replaces any earlier payParams with a new one, so coin and voucher choices made before
		// this call are dropped.
		PayParams payParams = new PayParams();
		Intent mIntent = null;
		if (activity != null)
			mIntent = activity.getIntent();
		if (mIntent != null) {
			// Order money defaults to 0 when the intent has no "money" extra.
			payParams.setMoney(mIntent.getDoubleExtra("money", 0));
			payParams.setRoleId(mIntent.getStringExtra("roleid"));
			payParams.setServerId(mIntent.getStringExtra("serverid"));
			payParams.setProductName(mIntent.getStringExtra("productname"));
			payParams.setProductDesc(mIntent.getStringExtra("productdesc"));
			payParams.setAttach(mIntent.getStringExtra("attach"));
		}
		this.payParams = payParams;
		if (ptbBalanceText != null) {
			ptbBalanceText.setText("平台币余额："+payInfo.getPtbBalance()+"平台币");
		}
		if (orderMoneyText != null && payParams != null) {
			orderMoneyText.setText("¥" + payParams.getMoney());
		}
		// Called before vouchers load; with no coins or voucher yet, the amount due equals the
		// order money.
		updatePriceText();
		// Always starts on Alipay, because the new payParams has no pay way yet.
		selectPayMethod("alipay");

		cards = payInfo.getCards();
		if (canUsedCardText != null && cards != null) {
			canUsedCardText.setText(cards.size() + "个可用");
		}
		// Both branches keep the list collapsed; only the branch with vouchers builds the rows.
		// The count shown above is taken before the placeholder is added.
		if (cards != null && cards.size() > 0) {
			cardListLayout.setVisibility(View.GONE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
			addCardViews();
		} else {
			cardListLayout.setVisibility(View.GONE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
		}
	}

	// 刷新一次拉取的订单数据
	private void refreshPayInfo() {

		if (ptbBalanceText != null) {
			ptbBalanceText.setText("平台币余额："+payInfo.getPtbBalance()+"平台币");
		}
		if (orderMoneyText != null && payParams != null) {
			orderMoneyText.setText("¥" + payParams.getMoney());
		}
		updatePriceText();
		selectPayMethod("alipay");

		// Re-reads the vouchers and runs addCardViews again, which inserts another placeholder at
		// the front and appends rows to those already in the layout.
		cards = payInfo.getCards();
		if (canUsedCardText != null && cards != null) {
			canUsedCardText.setText(cards.size() + "个可用");
		}
		if (cards != null && cards.size() > 0) {
			cardListLayout.setVisibility(View.GONE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
			addCardViews();
		} else {
			cardListLayout.setVisibility(View.GONE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
		}

	}

	/**
	 * 打开关闭代金券列表
	 */
	final void toggleCardList() {
		// Toggles open or closed and swaps the arrow icon to match; voucher clicks call it too, so
		// picking a voucher closes the list.
		if (cardListLayout.getVisibility() == View.VISIBLE) {
			cardListLayout.setVisibility(View.GONE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
		} else {
			cardListLayout.setVisibility(View.VISIBLE);
			cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_up"));
		}
	}

	/**
	 * 更新代金券标记
	 */
	final void updateCardTag() {
		// With no voucher selected, the "unselected" tag is shown instead of the voucher text.
		if (this.payParams == null || this.payParams.getCard() == null) {
			unselectCardTagLayout.setVisibility(View.VISIBLE);
			selectCardTagText.setVisibility(View.GONE);
		} else {
			unselectCardTagLayout.setVisibility(View.GONE);
			selectCardTagText.setVisibility(View.VISIBLE);

			CardBean card = this.payParams.getCard();
			if (card.getType().equals("3")) {
				// A type "3" voucher holds a fraction, so 0.8 becomes 8.0 and is shown as "8.0折";
				// other types show a fixed reduction such as "-10.0元".
				double discount = card.getMoney() * 10;
				selectCardTagText.setText(discount + "折");
			} else {
				selectCardTagText.setText("-" + card.getMoney() + "元");
			}
		}
	}

	/**
	 * 更新价格文本
	 */
	final void updatePriceText() {
		double totalDiscount = 0;
		if (this.payParams != null) {
			// The total discount adds coin money and voucher money, both filled in earlier by the
			// coin handler and applyCard.
			totalDiscount = CommonUtil.calaulateProfit(payParams.getPtbMoney() + payParams.getCardMoney());
		}

		if (payMoneyText != null && payParams != null) {
			// Amount due, for example 50 - (10 + 5) = 35 before calaulateProfit; no lower bound is
			// applied here.
			payMoneyText.setText("待支付 ¥" + CommonUtil.calaulateProfit(payParams.getMoney() - totalDiscount) + "元");
		}
		if (payDiscountText != null) {
			payDiscountText.setText("| 优惠 ¥" + totalDiscount);

		}
	}

	/**
	 * Builds a PayParams from the same intent extras that setPayInfo reads, without storing it.
	 */
	private PayParams createPayParams() {
		PayParams payParams = new PayParams();
		Intent mIntent = null;
		if (activity != null)
			mIntent = activity.getIntent();
		if (mIntent != null) {
			payParams.setMoney(mIntent.getDoubleExtra("money", 0));
			payParams.setRoleId(mIntent.getStringExtra("roleid"));
			payParams.setServerId(mIntent.getStringExtra("serverid"));
			payParams.setProductName(mIntent.getStringExtra("productname"));
			payParams.setProductDesc(mIntent.getStringExtra("productdesc"));
			payParams.setAttach(mIntent.getStringExtra("attach"));
		}
		return payParams;
	}

	// 选择支付方式并更新选中图标
	private void selectPayMethod(String payWay) {
		// Redraws only when the method changes or none is stored yet. Any value other than
		// "alipay" selects the WeChat icon.
		if (payParams == null || TextUtils.isEmpty(payParams.getPayWay()) || !payParams.getPayWay().equals(payWay)) {
			if (payWay.equals("alipay")) {
				alipaySelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
				wxSelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
			} else {
				wxSelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
				alipaySelectedImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
			}
			// Without payParams the icons still change, but the choice is not recorded.
			if (payParams != null) {
				payParams.setPayWay(payWay);
			}
		}
	}

	/**
	 * Builds the voucher rows. It inserts a placeholder into the shared cards list, so each call
	 * adds one more placeholder.
	 */
	private void addCardViews() {
		if (this.cards != null) { // 添加一个代金券item
			if (this.cards.size() > 0) {
				// The placeholder is recognised later only by the pair type "unUsed" and id "-1".
				CardBean cardBean = new CardBean();
				cardBean.setId("-1");
				cardBean.setType("unUsed");
				cardBean.setDesc("不使用代金券");
				cards.add(0, cardBean);
			}
			// At most four rows are shown, the placeholder included, so three real vouchers at
			// most; count is min(size, 4).
			int count = 4;
			if (this.cards.size() > 4) {
				count = 4;
			} else {
				count = this.cards.size();
			}
			for (int i = 0; i < count; i++) {
				final CardBean bean = (CardBean) this.cards.get(i);
				if (bean != null) { // 循环每一项代金券

					// Each row gets its own inflated item; its icon is kept in cardViews so
					// selection can be redrawn without searching the layout.
					View item = this.inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_card_item"), null);
					ImageView selectedIcon = (ImageView) item.findViewById(MResource.getIdByName(activity, "id", "seleced_UsedCard"));
					TextView titleTextView = (TextView) item.findViewById(MResource.getIdByName(activity, "id", "card_title"));
					TextView timeTextView = (TextView) item.findViewById(MResource.getIdByName(activity, "id", "card_time"));
					if ("unUsed".equals(bean.getType()) && "-1".equals(bean.getId())) {
						titleTextView.setText(bean.getDesc());
						timeTextView.setVisibility(View.GONE);
					} else {
						String desc = "";
						String limit = "";
						if (bean != null) {
							// Type "1" reads as a recharge voucher and "3" as a discount, where
							// 0.8 is shown as 8.0; any other type is a fixed deduction. A
							// threshold above 0 adds a minimum-spend note.
							switch (bean.getType()) {
								case "1" : {
									desc = bean.getMoney() + "元充值券  ";
									break;
								}
								case "3" : {
									desc = bean.getMoney() * 10 + "折折扣券  ";
									break;
								}
								default: {
									desc = bean.getMoney() + "元抵用券  ";
									break;
								}
							}
							if (bean.getThreshold() > 0) {
								limit = "(满" + bean.getThreshold() + "元可用)";
							} else {
								limit = "(无金额限制)";
							}
						}
						titleTextView.setText(desc + limit);
						timeTextView.setText("有效期至："+bean.getEnd_time());
					}

					// bean is final so this listener keeps the voucher of its own row.
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) { // 选择了一个代金券
							if ("unUsed".equals(bean.getType()) && "-1".equals(bean.getId())) {
								// 取消代金券
								clearCardSelection();
								// Marks the placeholder's own icon; clearCardSelection just before
								// has removed the voucher money.
								updateCardSelection(bean.getId());
								updatePriceText();

								toggleCardList();

								updateCardTag();
							} else {
								if (payParams != null) {
									// The voucher applies only to what the coins leave unpaid; if
									// coins already cover the order, no voucher can be chosen.
									double price = payParams.getMoney() - payParams.getPtbMoney();
									if (price <= 0) {
										Toast.makeText(activity, "需要支付金额等于0,不能继续使用卡券", Toast.LENGTH_SHORT).show();
									} else {
										// Order matters: applyCard stores the voucher money before
										// updatePriceText reads it and before updateCardTag reads
										// the stored card.
										applyCard(bean);
										updateCardSelection(bean.getId());
										updatePriceText();

										toggleCardList();

										// 更新已经使用的券信息
										updateCardTag();
									}

								}
							}

						}
					});

					cardListLayout.addView(item);

					if (cardViews == null) {
						cardViews = new HashMap();
					}
					// Keyed by id, so updateCardSelection can find this row's icon when its
					// voucher is chosen.
					cardViews.put(bean.getId(), selectedIcon);

				}
			}

		}
	}

	/**
	 * Does the same coin toggle as the coin branch of onClick, but leaves it to the caller to
	 * re-apply the voucher and refresh the price.
	 */
	private void togglePtbUse() {

		if (payParams != null) {
			if (payParams.getPtbCount() > 0) { // 移除平台币, 假如已经选择了平台币的状态
				ptbSelectedImage.setImageResource(MResource.getIdByName(this.activity, "drawable", "img_radio_unseleced"));
				payParams.setPtbMoney(0);
				payParams.setPtbCount(0);
				if (ptbBalanceText != null) {
					ptbBalanceText.setText("平台币余额："+payInfo.getPtbBalance()+"平台币");
				}
			} else { // 选择平台币
				// 首先判断是否有平台币
				if (!TextUtils.isEmpty(payInfo.getPtbBalance()) && !payInfo.getPtbBalance().equals("0")) { // 有平台币 则判断平台币的数量是否超过了剩余的价格
					// The icon shows as selected as soon as there is a balance, before the code
					// checks whether the balance covers the order.
					ptbSelectedImage.setImageResource(MResource.getIdByName(this.activity, "drawable", "img_radio_seleced"));
					double ptb = 0;
					if (payInfo != null && !TextUtils.isEmpty(payInfo.getPtbBalance())) {
						ptb = Double.parseDouble(payInfo.getPtbBalance());
					}
					double ptb_rate = 0;
					if (payInfo != null) {
						ptb_rate = payInfo.getPtbRate();
					}
					// 计算需要的平台币
					double price_money = payParams.getMoney();
					int need_ptb = (int) Math.round(price_money * ptb_rate);
					if (ptb >= need_ptb) {// 说明够了，完全使用平台币
						payParams.setPtbMoney(price_money);
						payParams.setPtbCount(need_ptb);

						clearCardSelection();

						if (ptbBalanceText != null) {
							ptbBalanceText.setText("平台币余额："+(ptb - need_ptb)+"平台币");
						}
					} else { // 说明不够--使用剩余的平台币
						payParams.setPtbCount((int) ptb);
						payParams.setPtbMoney(CommonUtil.calaulateProfit(ptb / ptb_rate));
						if (ptbBalanceText != null) {
							ptbBalanceText.setText("平台币余额："+"0平台币");
						}
					}
				}
			}
		}

	}

	// 清除已选的代金券
	final void clearCardSelection() {
		// Clears the id, money and bean together so that applyCard(null) later finds no card and
		// changes nothing.
		if (this.payParams != null) {
			payParams.setCardId("");
			payParams.setCardMoney(0);
			payParams.setCard(null);
			// An id that matches no key leaves every row icon unselected.
			updateCardSelection("");
			updateCardTag();
		}
	}

	// 使用代金券并计算优惠金额
	private void applyCard(CardBean card) {

		// A null argument means "recompute the current voucher", which the coin handler uses after
		// coin money changes.
		if (card == null && this.payParams != null) {
			card = payParams.getCard();
		}
		if (card != null && this.payParams != null) {
			this.payParams.setCardId(card.getId());
			payParams.setCard(card);
			// The voucher applies to the price left after coins: order 50 with 20 in coins leaves
			// 30.
			double price = payParams.getMoney() - payParams.getPtbMoney();// 扣除平台币的值
			if (card.getType().equals("3")) {// 打折代金券
				// card.getMoney() is the share still paid, so a 0.8 voucher on 30 stores 30 - 24 =
				// 6 as the saving.
				double discount = card.getMoney() * price;
				this.payParams.setCardMoney(CommonUtil.calaulateProfit(price - discount));
			} else {
				// A fixed voucher saves no more than the remaining price: 50 against 30 saves 30.
				if (price - card.getMoney() <= 0) {
					this.payParams.setCardMoney(CommonUtil.calaulateProfit(price));
				} else {
					// This equals card.getMoney(): 10 against 30 gives 30 - 20 = 10.
					this.payParams.setCardMoney(CommonUtil.calaulateProfit(price - (price - card.getMoney())));
				}
			}
		}
	}

	// 更新代金券列表的选中图标
	private void updateCardSelection(String cardid) {
		// Does nothing before any row exists. cardid must not be null, because equals is called on
		// it.
		if (cardViews != null) {
			Iterator iterator = cardViews.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				ImageView iv = (ImageView) cardViews.get(key);
				// Only the row whose id matches is marked selected, so at most one row shows as
				// chosen.
				if (cardid.equals(key)) {
					iv.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
				} else {
					iv.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
				}
			}
		}
	}

	// 生成代金券的描述文本
	private static String describeCard(CardBean cardBean) {
		// Builds the same title text that addCardViews builds inline for each row.
		String desc = "";
		String limit = "";
		if (cardBean != null) {
			switch (cardBean.getType()) {
				case "1" : {
					desc = cardBean.getMoney() + "元充值券  ";
					break;
				}
				case "3" : {
					desc = cardBean.getMoney() * 10 + "折折扣券  ";
					break;
				}
				default: {
					desc = cardBean.getMoney() + "元抵用券  ";
					break;
				}
			}
			// Only a positive threshold shows "满…元可用"; zero or below reads as no minimum amount.
			if (cardBean.getThreshold() > 0) {
				limit = "(满" + cardBean.getThreshold() + "元可用)";
			} else {
				limit = "(无金额限制)";
			}
		}
		// A null voucher gives two empty parts, so the result is the empty string.
		return desc + limit;
	}

}
