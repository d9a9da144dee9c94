/*
 * Drives the welfare screens through GameHost text commands, then checks three things: what the
 * top screen shows, which toasts were sent, and the helper's data afterwards. Every test starts
 * from the seed data, so balances begin at 3000.0 and 120.0 in each one. screen() sends "screen"
 * and collects the lines the host prints after it. host.sent("toast") returns every toast of the
 * test in order, so an index into it counts toasts from the earlier steps too.
 */
package com.lanrenia.welfaresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.lanrenia.minigame.common.RedPackManger;
import com.lanrenia.welfaresdk.api.RedPacketSDK;
import com.lanrenia.welfaresdk.data.bean.CoinData;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;
import com.lanrenia.welfaresdk.server.WelfareServer;
import com.lanrenia.welfaresdk.widget.ui.RedPacketAuditActivity;
import com.lanrenia.welfaresdk.widget.ui.RedPacketTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pelnolia.hxqw.GameHost;

/** The welfare task and withdrawal screens, and the server rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WelfareScreensTest {
    private GameHost host;

    @Before
    public void loadTheWelfareConfig() {
        // The reset must come first so each test sees the seed balances and task states, not what
        // an earlier test changed; the next WelfareServer.getInstance reads the seed file again.
        WelfareServer.reset();
        RedPacketSDK.getInstance().selectAudit(0, 0);
        host = new GameHost(false);
        host.input("welfare");
    }

    @Test
    public void taskScreenListsTasksAndClaimsADoneOne() {
        host.input("open tasks");
        assertTrue(host.top() instanceof RedPacketTaskActivity);
        // The two balances come first, then four lines per task: name, reward, progress and button
        // text. The done task's button reads 已完成, the claimed one 已领取 and the unfinished one 未完成.
        assertEquals(Arrays.asList("3000.0", "120.0", "观看3次视频", "500", "3/3", "已完成 [x]", "登录游戏2天", "20", "2/2", "已领取",
                "通关10关", "800", "4/10", "未完成"), screen());

        // The same button is tapped twice: the first claim succeeds and the second is refused, so
        // the success toast comes before the failure toast.
        host.input("tap 已完成");
        host.input("tap 已完成");
        assertEquals(Arrays.asList("任务领取成功！", "任务领取失败！"), host.sent("toast"));
        // After the wait the balance is 3000 plus the task's 500 = 3500. The first task's button
        // is index 5 (balances at 0 and 1, then name, reward, progress, button at 2 to 5), and it
        // now reads 已领取.
        host.input("wait 2000");
        List<String> shown = screen();
        assertEquals("3500.0", shown.get(0));
        assertEquals("已领取", shown.get(5));

        // The back view is tapped by its resource id name, and the host records a finish line for
        // the task activity.
        host.input("tap sdk7477_task_back_iv");
        assertTrue(host.lines().contains("finish com.lanrenia.welfaresdk.widget.ui.RedPacketTaskActivity"));
    }

    @Test
    public void taskScreenHidesTheSecondBalanceWithOneCoinType() {
        CoinData coins = new CoinData();
        coins.user = new ArrayList<>(Collections.singletonList(new CoinData.CoinInfo()));
        // This is set before the screen opens, so the screen is built from this one-entry list.
        RedPacketHelper.getInstance().setCoinData(coins);
        host.input("open tasks");
        assertEquals(View.GONE, host.top().findViewById(RHelper.id("sdk7477_audit_page_coin_type2_fl")).getVisibility());
    }

    @Test
    public void withdrawalScreenShowsTheUnmetConditionThenWithdraws() {
        host.input("open audit");
        assertTrue(host.top() instanceof RedPacketAuditActivity);
        // First the first balance and its levels 1000 and 5000, then the second balance and its
        // level 100, then the condition text with progress 0/1, and last the button.
        assertEquals(Arrays.asList("红包金币：3000.0", "1000", "5000", "黄金金币：120.0", "100", "领取1次任务奖励", "0/1", "提现"), screen());
        // The bar's maximum matches the 1 in 0/1.
        assertEquals(1, ((ProgressBar) host.top().findViewById(RHelper.id("sdk7477_audit_page_audit_condition_pb"))).getMax());
        // No task has been claimed yet, so withdrawing 1000 is refused and the toast names the
        // unmet condition.
        host.input("tap 1000");
        host.input("tap 提现");
        assertEquals(Collections.singletonList("未达成提现条件：领取1次任务奖励"), host.sent("toast"));

        // A claimed task meets the condition.
        host.input("back");
        // The screens are left and opened anew so each one reads the state as it is after the
        // claim.
        host.input("open tasks");
        host.input("tap 已完成");
        host.input("wait 2000");
        host.input("back");
        host.input("open audit");
        // Once the condition is met, its two lines no longer appear. The balance shows the 500
        // gained from the claim.
        assertEquals(Arrays.asList("红包金币：3500.0", "1000 [x]", "5000", "黄金金币：120.0", "100", "提现"), screen());
        host.input("tap 提现");
        // Index 2: the toasts so far are the refusal, the task claim and now this withdrawal.
        assertEquals("提现成功", host.sent("toast").get(2));
        host.input("wait 2000");
        // After the wait the balance shows 3500 - 1000 = 2500.
        assertEquals("红包金币：2500.0", screen().get(0));

        // The 2500 left cannot cover 5000, so the fourth toast reports the low balance.
        host.input("tap 5000");
        host.input("tap 提现");
        assertEquals("余额不足", host.sent("toast").get(3));
    }

    @Test
    public void withdrawalScreenWithoutConfigShowsOnlyTheNoConfigText() {
        RedPacketHelper.getInstance().setAuditConfig(null);
        host.input("open audit");
        assertEquals(Collections.singletonList("暂无提现配置"), screen());
    }

    @Test
    public void serverRefusesTasksNotDoneAndWithdrawalsWithoutALevel() {
        final List<String> answers = new ArrayList<>();
        // Both listeners must have been called before the assertion below, since no wait is sent
        // in between; the answers arrive in call order.
        RedPacketSDK.getInstance().getTaskReward(3, new RedPacketSDK.TaskListener() {
            @Override
            public void onSuccess() {
                answers.add("claimed");
            }

            @Override
            public void onFailed() {
                answers.add("refused");
            }
        });
        // Sum 0 matches no level: WelfareServer.audit only accepts a positive sum equal to a
        // level's money, so the answer asks for a level to be chosen.
        RedPacketSDK.getInstance().audit(host.top(), 0, 0, new RedPackManger.AuditListener() {
            @Override
            public void onSuccess() {
                answers.add("withdrawn");
            }

            @Override
            public void onFailed(String msg) {
                answers.add(msg);
            }
        });
        assertEquals(Arrays.asList("refused", "请选择提现档位"), answers);
        // After "welfare" is sent again, the helper still holds balance 3000.0 and the third task
        // at status 1, so neither refusal changed anything.
        host.input("welfare");
        assertEquals(3000.0, RedPacketHelper.getInstance().getCoinData().user.get(0).money, 0);
        assertEquals(1, RedPacketHelper.getInstance().getTaskData().list.get(2).status);
    }

    /** The texts the top screen shows. */
    private List<String> screen() {
        // The +1 leaves out the first line the host adds after the command, so only the screen's
        // texts remain. For example, with 10 lines already recorded, the texts start at index 11.
        int from = host.lines().size() + 1;
        host.input("screen");
        List<String> shown = new ArrayList<>();
        for (String line : host.lines().subList(from, host.lines().size())) {
            // Trimming drops leading and trailing spaces, so only the texts themselves are
            // compared.
            shown.add(line.trim());
        }
        return shown;
    }
}
