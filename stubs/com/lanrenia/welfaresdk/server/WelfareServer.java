package com.lanrenia.welfaresdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's welfare (red-packet) server, in process, its state in memory, seeded
 * from welfare_server.json beside it. Answers are the JSON the SDK parses. Task status: 1 not done,
 * 2 done and claimable, 3 claimed. Claiming a done task marks it claimed, adds its reward to that
 * coin's balance and counts towards conditions with the event "task_claimed". A withdrawal of a
 * level's sum succeeds only when every condition is met and the balance covers it, then deducts it.
 */
public class WelfareServer {
    private static WelfareServer instance;
    private final JsonObject state;

    private WelfareServer() {
        try (Reader reader = new InputStreamReader(WelfareServer.class.getResourceAsStream("welfare_server.json"), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("welfare_server.json not readable", e);
        }
    }

    public static synchronized WelfareServer getInstance() {
        if (instance == null) {
            instance = new WelfareServer();
        }
        return instance;
    }

    /** Starts again from the seed data. */
    public static synchronized void reset() {
        instance = null;
    }

    public synchronized String getCoinData() {
        return list("user", "coins");
    }

    public synchronized String getTaskList() {
        return list("list", "tasks");
    }

    public synchronized String getAuditConfig() {
        return list("config", "levels");
    }

    public synchronized String getAuditCondition() {
        return list("config", "conditions");
    }

    public synchronized String claimTask(int id) {
        for (JsonElement element : state.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("id").getAsInt() != id) {
                continue;
            }
            if (task.get("status").getAsInt() != 2) {
                return answer(1, task.get("status").getAsInt() == 3 ? "任务已领取" : "任务未完成");
            }
            task.addProperty("status", 3);
            JsonObject coin = coin(task.get("coin_type").getAsInt());
            coin.addProperty("money", coin.get("money").getAsDouble() + task.get("reward").getAsDouble());
            for (JsonElement c : state.getAsJsonArray("conditions")) {
                JsonObject condition = c.getAsJsonObject();
                if (condition.has("event") && condition.get("event").getAsString().equals("task_claimed")) {
                    int progress = condition.get("progress").getAsInt() + 1;
                    condition.addProperty("progress", progress);
                    condition.addProperty("status", progress >= condition.get("count").getAsInt() ? 1 : 0);
                }
            }
            return answer(0, "领取成功");
        }
        return answer(1, "任务不存在");
    }

    public synchronized String audit(int sum, int coinType) {
        boolean levelFound = false;
        for (JsonElement element : state.getAsJsonArray("levels")) {
            JsonObject levels = element.getAsJsonObject();
            if (levels.get("coin_type").getAsInt() != coinType) {
                continue;
            }
            for (JsonElement level : levels.getAsJsonArray("config")) {
                levelFound |= sum > 0 && level.getAsJsonObject().get("money").getAsDouble() == sum;
            }
        }
        if (!levelFound) {
            return answer(1, "请选择提现档位");
        }
        for (JsonElement c : state.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            if (condition.get("progress").getAsInt() < condition.get("count").getAsInt()) {
                return answer(1, "未达成提现条件：" + condition.get("des").getAsString());
            }
        }
        JsonObject coin = coin(coinType);
        if (coin == null || coin.get("money").getAsDouble() < sum) {
            return answer(1, "余额不足");
        }
        coin.addProperty("money", coin.get("money").getAsDouble() - sum);
        return answer(0, "提现成功");
    }

    private JsonObject coin(int coinType) {
        for (JsonElement element : state.getAsJsonArray("coins")) {
            if (element.getAsJsonObject().get("coin_type").getAsInt() == coinType) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String list(String name, String key) {
        JsonObject answer = new JsonObject();
        answer.add(name, state.getAsJsonArray(key).deepCopy());
        return answer.toString();
    }

    private static String answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }
}
