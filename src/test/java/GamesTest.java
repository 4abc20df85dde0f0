import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// Jobs 7 to 10: the four mini-games, played through to their results
public class GamesTest
{
    private static int stat(Pet pet, String name) throws Exception
    {
        return (Integer)Phone.get(pet, name);
    }

    private static boolean flag(Object owner, String name) throws Exception
    {
        return (Boolean)Phone.get(owner, name);
    }

    // A pet that is not thirsty, so that no game is refused, by day or by night
    @Before
    public void quenchThirst() throws Exception
    {
        Phone.set(Phone.namedPet(), "hunger", 300000);
    }

    // Job 7: 1, 2, 3 in turn for 30 s; leaving feeds the pet and pays twice the percentage
    @Test
    public void drinkGameFeedsAndPays() throws Exception
    {
        Pet pet = Phone.namedPet();
        Phone.select(1);
        DrinkingGameCanvas drink = (DrinkingGameCanvas)Phone.waitFor(DrinkingGameCanvas.class, 10000);
        Phone.press('0');
        for (int i = 0; !flag(drink, "timeUp"); i++)
            Phone.hit('1' + i % 3);

        int percentage = (Integer)Phone.get(drink, "score") * 100 / (Integer)Phone.get(drink, "elapsedMillis");
        assertTrue(percentage > 50);
        int money = pet.getMoney();
        int hunger = stat(pet, "hunger");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(money + 2 * percentage, pet.getMoney());
        assertTrue(stat(pet, "hunger") < hunger);
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // Job 8: after the walk-in, 30 s of alternating 4 and 6; leaving plays and pays the payout
    @Test
    public void fightGamePlaysAndPays() throws Exception
    {
        Pet pet = Phone.namedPet();
        Phone.select(2);
        FightCanvas fight = (FightCanvas)Phone.waitFor(FightCanvas.class, 10000);
        Phone.press('0');
        assertTrue(flag(fight, "approaching"));
        Phone.waitUntil("the walk-in", 10000, () -> !flag(fight, "approaching"));
        while (!flag(fight, "fightOver"))
        {
            Phone.hit('4');
            Phone.hit('6');
        }
        Phone.waitUntil("the results", 5000, () -> flag(fight, "bellPending"));
        Phone.pause(500);

        int payout = (Integer)Phone.get(fight, "payout");
        assertTrue(payout > 0);
        int money = pet.getMoney();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(money + 2 * payout, pet.getMoney());
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // Job 9: balanced with 4 and 6 for a few metres, then he falls; leaving pays for the distance
    @Test
    public void pubCrawlPaysForDistance() throws Exception
    {
        Pet pet = Phone.namedPet();
        Phone.select(3);
        StrengthGameCanvas crawl = (StrengthGameCanvas)Phone.waitFor(StrengthGameCanvas.class, 10000);
        Phone.press('0');
        while ((Integer)Phone.get(crawl, "elapsedTicks") < 100)
            Phone.hit((Integer)Phone.get(crawl, "sway") > 0 ? '4' : '6');
        Phone.waitUntil("the fall", 10000, () -> flag(crawl, "showResults"));

        int distance = (Integer)Phone.get(crawl, "distance");
        assertTrue(distance >= 3);
        int money = pet.getMoney();
        int strength = stat(pet, "strength");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(money + 2 * (distance * 100 / 30), pet.getMoney());
        assertTrue(stat(pet, "strength") > strength || strength == 1000000);
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // Job 10: the first round's pints found, the second lost by four wrong picks, the last while
    // the message of the third still shows; select on the round-won screen picks no cell; leaving
    // the results banks the rounds' money and trains the pet
    @Test
    public void drinksBanBanksRoundMoney() throws Exception
    {
        Pet pet = Phone.namedPet();
        Phone.select(4);
        DrinksGameCanvas ban = (DrinksGameCanvas)Phone.waitFor(DrinksGameCanvas.class, 10000);
        Phone.set(ban, "messageTime", 40);
        Phone.press('0');
        pick(ban, 0, 4);
        Phone.waitUntil("the round won", 5000, () -> (Integer)Phone.get(ban, "GAME_STATE") == 3);
        int[][] grid = (int[][])Phone.get(ban, "grid");
        for (int cell = 0; cell < 16; cell++)
            if (grid[cell / 4][cell % 4] == 2)
            {
                Phone.set(ban, "handY", cell / 4);
                Phone.set(ban, "handX", cell % 4);
            }
        Phone.press(Phone.FIRE);
        Phone.pause(300);
        assertEquals(3, Phone.get(ban, "health"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.get(ban, "level"));
        pick(ban, 2, 4);
        Phone.waitUntil("the game lost", 5000, () -> (Integer)Phone.get(ban, "GAME_STATE") == 4);

        assertEquals(10, Phone.get(ban, "money"));
        int money = pet.getMoney();
        int training = stat(pet, "training");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(money + 10, pet.getMoney());
        assertEquals(Math.min(training + 4 * 100 / 56 * 2000, 1000000), stat(pet, "training"));
        Phone.waitFor(PetMenuCanvas.class, 10000);
    }

    // The sports towel starts the Drink game at full power, the boxing gloves slow the Fight's
    // push-back and the trainers steady the Pub Crawl
    @Test
    public void itemsHelpTheGames() throws Exception
    {
        Pet pet = Phone.namedPet();
        MobilePet game = Phone.game();
        DrinkingGameCanvas drink = (DrinkingGameCanvas)Phone.get(game, "drinkingCanvas");
        FightCanvas fight = (FightCanvas)Phone.get(game, "fightCanvas");
        StrengthGameCanvas crawl = (StrengthGameCanvas)Phone.get(game, "pubCrawlCanvas");
        Phone.set(pet, "itemCounts", new int[40]);
        drink.resetGame();
        fight.resetFight();
        crawl.reset();
        assertEquals(0, Phone.get(drink, "power"));
        assertFalse(flag(fight, "cheatEnabled"));
        assertEquals(110, Phone.get(crawl, "sway"));

        for (int item = 0; item < 3; item++)
            pet.buyItem(item, 0);
        drink.resetGame();
        fight.resetFight();
        crawl.reset();
        assertEquals(1000, Phone.get(drink, "power"));
        assertTrue(flag(fight, "cheatEnabled"));
        assertEquals(40, Phone.get(crawl, "sway"));
    }

    // Leaving a game before its results pays nothing
    @Test
    public void leavingEarlyPaysNothing() throws Exception
    {
        Pet pet = Phone.namedPet();
        int money = pet.getMoney();
        Class[] games = {DrinkingGameCanvas.class, FightCanvas.class, StrengthGameCanvas.class, DrinksGameCanvas.class};
        for (int i = 0; i < games.length; i++)
        {
            Phone.select(i + 1);
            Phone.waitFor(games[i], 10000);
            Phone.press('0');
            Phone.pause(500);
            Phone.press(Phone.LEFT_SOFT);
            Phone.waitFor(PetMenuCanvas.class, 10000);
        }
        assertEquals(money, pet.getMoney());
    }

    // Moves the hand to cells of the given code once play starts, and picks them
    private static void pick(DrinksGameCanvas ban, int code, int count) throws Exception
    {
        Phone.waitUntil("play", 10000, () -> (Integer)Phone.get(ban, "GAME_STATE") == 2);
        int[][] grid = (int[][])Phone.get(ban, "grid");
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4 && count > 0; x++)
                if (grid[y][x] == code)
                {
                    while ((Integer)Phone.get(ban, "handX") != x || (Integer)Phone.get(ban, "handY") != y)
                    {
                        int handX = (Integer)Phone.get(ban, "handX");
                        int handY = (Integer)Phone.get(ban, "handY");
                        Phone.press(handX < x ? Phone.RIGHT : handX > x ? Phone.LEFT : handY < y ? Phone.DOWN : Phone.UP);
                        Phone.waitUntil("the hand", 2000, () -> !flag(ban, "moving"));
                    }
                    Phone.press(Phone.FIRE);
                    final int cellX = x, cellY = y;
                    Phone.waitUntil("the pick", 2000, () -> grid[cellY][cellX] != code);
                    count--;
                }
    }
}
