package com.calvero.client.inner;

import static org.junit.Assert.assertEquals;

import com.calvero.client.api.CALVERO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.Console;

/** Job 14: the channel's real-name answer, as the overseas channel gives it. */
@RunWith(RobolectricTestRunner.class)
public class RealNameInfoTest {

    @After
    public void tearDown() {
        Console.closeAll();
    }

    @Test
    public void theOverseasChannelAnswersNotRealNamed() throws Exception {
        Console.startGame();
        List<String> answers = new ArrayList<>();
        CALVERO.getInstance().getChannelRealNameInfo(answers::add);
        assertEquals(1, answers.size());
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(-1, answer.getInt("code"));
        assertEquals(false, answer.getBoolean("isRealName"));
        assertEquals(0, answer.getInt("age"));
    }
}
