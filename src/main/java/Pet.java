/*
 * Simulates one virtual pet on a background thread. Every simInterval milliseconds, run calls
 * tick, which raises hunger, lowers happiness, strength and training, and lowers health only when
 * all four are bad together. It then clamps the stats to 0..1000000 and recomputes the displayed
 * state. Feeding, playing, drinking, training and using shop items move the same stats and also
 * end in updateState. The pet is stored as one byte record under "simdata" through SaveStore. On
 * load, paused time is skipped and missed running time is replayed in one catch-up simulate call
 * that follows the day and night clock.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

public final class Pet
    implements Runnable
{

    public Pet(GameCore gamecore)
    {
        // Milliseconds between simulation ticks. The per-tick rates below are derived from it, so
        // changing it rescales them to give roughly the same drain per day.
        simInterval = 20000;//interval speed
        paused = false;
        thread = null;
        state = PIC_EGG;
        name = "";
        age = 0;
        weight = 0;
        gender = -1;
/*Pet Status */
        happiness = 0xf4240;
        hunger = 0x927c0;
        training = 0xc3500;
        strength = 0x927c0;
        health = 0xf4240;
        money = 0;
        hungerRate = 0;
        happinessDecay = 0;
        strengthDecay = 0;
        trainingDecay = 0;
        healthDecay = 0;
        bornTime = 0L;
        lastSimTime = 0L;
        hatchTime = 0L;
        suspended = false;
        firstFeedingDone = false;
        itemCounts = new int[40];
        customMessagesEnabled = false;
        customMessages = new String[] {
            "", "", "", "", "", "", ""
        };
        moodEnabled = false;
        game = gamecore;
        bornTime = System.currentTimeMillis();
        // nextRandom(1) always returns 0, so the egg hatches two minutes after creation.
        hatchTime = bornTime + (2 + game.nextRandom(1)) * 60 * 1000;
        // Each rate is the full scale of 1000000 divided by the number of ticks in a span. With a
        // 20000 ms interval, hunger gains 1000000 / 6480 = 154 per tick, filling from empty in 36
        // hours of daytime ticks. Happiness loses 115 per tick, strength and training 77 each, and
        // health 16.
        hungerRate = 0xf4240 / ((0x5265c00 + 0x5265c00 / 2) / simInterval);
        happinessDecay = 0xf4240 / (0x5265c00 * 2 / simInterval);
        strengthDecay = 0xf4240 / (0x5265c00 * 3 / simInterval);
        trainingDecay = 0xf4240 / (0x5265c00 * 3 / simInterval);
        healthDecay = 0xf4240 / (0x5265c00 * 14 / simInterval);
        for(int i = 0; i < itemCounts.length; i++)
            itemCounts[i] = 0;

    }

    private void tick()
    {
        // A live tick is a single step at the current time; the 0L start time is ignored because
        // it is used only when more than one step runs.
        simulate(1, 0L);
    }

    private void simulate(int simulationsToRun, long simStartTime)
    {
        if(game.debug)
            game.log("Pet.simulate(" + simulationsToRun + ")", false);
        Calendar now = Calendar.getInstance();
        // Catch-up mode rebuilds the clock from simStartTime and advances it by one interval per
        // step. Each missed step is therefore charged at the day or night rate for the time it
        // would have run.
        if(simulationsToRun > 1)
        {
            now.setTime(new Date(simStartTime));
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int min = now.get(Calendar.MINUTE);
            int sec = now.get(Calendar.SECOND);
            for(int i = 0; i < simulationsToRun; i++)
            {
                // Each step carries over at most one minute and one hour, which holds while
                // simInterval is at most 60000 ms. Example: 21:59:50 plus 20 seconds gives
                // 21:59:70, then 22:00:10, which falls in the night band.
                sec += simInterval / 1000;
                if(sec >= 60)
                {
                    sec -= 60;
                    min++;
                }
                if(min >= 60)
                {
                    min -= 60;
                    hour++;
                }
                if(hour >= 24)
                    hour = 0;
                // Night runs from 22:00 to 09:59. Hunger then grows at half rate and the other
                // three stats decay at a quarter rate.
                if(hour >= 22 || hour < 10)
                {
                    hunger += hungerRate >> 1;
                    happiness -= happinessDecay >> 2;
                    strength -= strengthDecay >> 2;
                    training -= trainingDecay >> 2;
                } else
                {
                    hunger += hungerRate;
                    happiness -= happinessDecay;
                    strength -= strengthDecay;
                    training -= trainingDecay;
                }
                // Health drops only while hunger is above 648000 and strength, training and
                // happiness are all below 300000.
                if(hunger > 0x9e340 && strength < 0x493e0 && training < 0x493e0 && happiness < 0x493e0)
                    health -= healthDecay;
            }

        } else
        {
            // A live tick uses the real current hour. An angry pet gets no night discount, and at
            // night happiness decays by a third of its rate rather than a quarter.
            if(state != PIC_ANGRY && (now.get(Calendar.HOUR_OF_DAY) >= 22 || now.get(Calendar.HOUR_OF_DAY) < 10))
            {
                hunger += hungerRate >> 1;
                happiness -= happinessDecay / 3;
                strength -= strengthDecay >> 2;
                training -= trainingDecay >> 2;
            } else
            {
                hunger += hungerRate ;
                happiness -= happinessDecay ;
                strength -= strengthDecay;
                training -= trainingDecay;
            }
            if(hunger > 0x9e340 && strength < 0x493e0 && training < 0x493e0 && happiness < 0x493e0)
                health -= healthDecay;
        }
        // Clamping happens once, after all steps, so during a catch-up the running values can pass
        // the bounds before being pulled back.
        if(hunger > 0xf4240)
            hunger = 0xf4240;
        if(happiness < 0)
            happiness = 0;
        if(strength < 0)
            strength = 0;
        if(training < 0)
            training = 0;
        if(health < 0)
            health = 0;
        // Recomputed after every change so that getState reflects the new stats.
        updateState();
    }

    /**
     * Later checks override earlier ones. First the worst need is chosen: hunger at 500000 or
     * more, then strength at 400000 or less, then training, then happiness at 500000 or less,
     * otherwise happy. Then night, or health under 200000, turns the state to sleep. An unfed pet
     * with hunger of 600000 or more shows as egg or hatched. Zero health means left. Finally, when
     * moodEnabled is set, the pet's name forces a state.
     */
    public final void updateState()
    {
    System.out.println("current state: "+state);
        Calendar cal = Calendar.getInstance();
        state = PIC_HAPPY;
//hunger
        if(hunger >= 500000)
        state = PIC_HUNGRY;
//Strength,training,Happiness
        else if (strength <=400000)
        {
            state = PIC_STRENGTH;
        }
        else if (training <=400000)
        {
            // Low training maps to PIC_ANGRY, whose image path is /naughty. An angry pet is also
            // exempt from the night sleep override below.
            state = PIC_ANGRY;
        }
        else if(happiness <= 500000)
        {
            state = PIC_UNHAPPY;
        }

        // night time
        if(state != PIC_ANGRY && (cal.get(Calendar.HOUR_OF_DAY) >= 22 || cal.get(Calendar.HOUR_OF_DAY) < 10))
        state = PIC_SLEEP;
//health
        if(health < 200000)
        state = PIC_SLEEP;


        // A new pet starts at hunger 600000, so it keeps showing the egg or hatched picture until
        // the first feed sets firstFeedingDone.
        if(!firstFeedingDone && hunger >= 600000)
            state = (isHatched() && gender != -1) ? PIC_HATCH : PIC_EGG;
            // This print sits outside the if above, so it runs on every update.
            System.out.println("health "+health);
           // Zero health overrides every earlier rule except the mood overrides.
           if(health==0)
           state = PIC_LEFT;
        if(moodEnabled)
        {
            if(getName().equals("happy"))
                state = PIC_HAPPY;
            else
            if(getName().equals("bored"))
                state = PIC_UNHAPPY;
            else
            if(getName().equals("thirst"))
                state = PIC_HUNGRY;
            else
            if(getName().equals("anger"))
                state = PIC_ANGRY;
            else
            if(getName().equals("weak"))
                state = PIC_STRENGTH;
            else
            if(getName().equals("left"))
                state = PIC_LEFT;
        }
    }

    public final void reset()
    {
        // Clearing the thread reference first lets the old loop exit on its next check;
        // startThread at the end then launches a fresh thread.
        stopThread();
        System.out.println("Resetting pet.");
        state = PIC_EGG;
        name = "";
        age = 0;
        weight = 0;
        gender = -1;
/*Pet Status */
        happiness = 0xf4240;
        hunger = 0x927c0;
        training = 0xc3500;
        strength = 0x927c0;
        health = 0xf4240;
        money = 0;
        firstFeedingDone = false;
        suspended = false;
        bornTime = System.currentTimeMillis();
        // After a reset the egg hatches 20 seconds after the new birth time, sooner than the two
        // minutes set by the constructor.
        hatchTime = bornTime + 10 * 2000;//spawn time
        lastSimTime = 0L;
        for(int i = 0; i < itemCounts.length; i++)
            itemCounts[i] = 0;

        // Saving before the thread restarts makes the fresh pet replace the stored record at once.
        save();
        startThread();
    }
/*Feeding*/
    public final void feed(int gain)
    {
        // Example with gain 10: hunger falls by 20000, happiness rises by 5000 and strength by
        // 2000. gain/2 and gain/5 are integer divisions, so gain 4 adds no strength.
        hunger -= gain * 2 * 1000;
        if(hunger < 0)
            hunger = 0;
        System.out.println("hunger down");
        happiness += (gain / 2) * 1000;
        if(happiness > 0xf4240)
            happiness = 0xf4240;
        System.out.println("happiness up");

        strength += (gain / 5) * 1000;
        if(strength > 0xf4240)
            strength = 0xf4240;
        System.out.println("strength up");

        // Marks the pet as fed, so updateState stops forcing the egg or hatched picture.
        firstFeedingDone = true;
        updateState();
    }
/*Playing*/
    public final void play(int gain)
    {
    System.out.println("PLAY update");

        System.out.println("current happiness: "+happiness);
        // Example with gain 10: happiness rises by 20000, and strength and hunger each rise by
        // 3000, since 10/3 = 3.
        happiness += gain * 2000;
        if(happiness > 0xf4240)
            happiness = 0xf4240;
        System.out.println("happiness up: "+ happiness);
        System.out.println("current Strength: "+strength);
        strength += (gain / 3) * 1000;
        if(strength > 0xf4240)
            strength = 0xf4240;
        System.out.println("Strength up: "+ strength);
        System.out.println("current Hunger: "+hunger);
        hunger += (gain / 3) * 1000;
        if(hunger > 0xf4240)
        hunger = 0xf4240;
        System.out.println("hunger up: "+ hunger);

        updateState();
    }
/*Drinking*/
    public final void drink(int gain)
    {
        // Example with gain 10: strength rises by 10000 and hunger by 5000.
        strength += gain * 1000;
        if(strength > 0xf4240)
            strength = 0xf4240;
        System.out.println("strength up");


        hunger += (gain / 2) * 1000;
        if(hunger > 0xf4240)
            hunger = 0xf4240;
        System.out.println("thirst up");
        updateState();
    }
/*Training*/
    public final void train(int gain)
    {
        // Example with gain 10: training rises by 20000, hunger by 5000, and happiness falls by
        // 10000.
        training += gain * 2 * 1000;
        if(training > 0xf4240)
            training = 0xf4240;
        System.out.println("training up");
        //Hungry
        hunger += (gain / 2) * 1000;
        if(hunger > 0xf4240)
            hunger = 0xf4240;
        System.out.println("hunger up");

        happiness -= gain * 1000;
        if(happiness < 0)
            happiness = 0;
        System.out.println("happiness down");

        updateState();
    }

    public final int getState()
    {
        return state;
    }

    public final String getName()
    {
        return name;
    }
/*Naming Pet*/
    public final void setName(String name)
    {
        this.name = name;
        // The name badbabu sets money to 50000, hunger to full, and happiness, strength and
        // training to zero.
        if(name.equals("badbabu"))
        {
            money = 50000;
            happiness = 0;
            hunger = 0xf4240;
            strength = 0;
            training = 0;
        }
    }

    public final int getGender()
    {
        return gender;
    }

    public final void setGender(int gender)
    {
        this.gender = gender;
        // Choosing a gender moves the picture straight to the hatched state.
        state = PIC_HATCH;
    }

    public final String getAgeString()
    {
        if(!isHatched())
            return "Not born yet";
        // Age is counted from hatching. Example: 90061 seconds gives 1 day with 3661 left, then 1
        // hour with 61 left, then 1 minute, so "1d 1h 1m".
        long diff = (System.currentTimeMillis() - hatchTime) / 1000L;
        long days = diff / 86400L;
        diff -= (days * 24L) * 60L * 60L;
        long hours = diff / 3600L;
        diff -= hours * 60L * 60L;
        long mins = diff / 60L;
        return days + "d " + hours + "h " + mins + "m";
    }

    public final int getHungerPercent(int max)
    {
        // Scales the stat into 0..max; for example, hunger 500000 with max 100 gives 50. The
        // product is an int, so max must stay at or below 2147 to avoid overflow.
        return (hunger * max) / 0xf4240;
    }

    public final int getHappinessPercent(int max)
    {
        return (happiness * max) / 0xf4240;
    }

    public final int getStrengthPercent(int max)
    {
        return (strength * max) / 0xf4240;
    }

    public final int getTrainingPercent(int max)
    {
        return (training * max) / 0xf4240;
    }

    public final int getHealthPercent(int max)
    {
        return (health * max) / 0xf4240;
    }



    /**
     * These private helpers move a stat by a percentage of the full scale; 25 moves it by 250000,
     * clamped to 0..1000000.
     */
    private void addHealth(int percent)
    {
        health += (0xf4240 * percent) / 100;
        if(health > 0xf4240)
            health = 0xf4240;
        updateState();
    }
    private void reduceHunger(int percent){

        hunger -= (0xf4240 * percent) / 100;
        if(hunger < 0)
            hunger = 0;
        updateState();
    }

    private void addStrength(int percent)
    {
        strength += (0xf4240 * percent) / 100;
        if(strength > 0xf4240)
            strength = 0xf4240;
        updateState();
    }

    private void addTraining(int percent)
    {
        training += (0xf4240 * percent) / 100;
        if(training > 0xf4240)
            training = 0xf4240;
        updateState();
    }

    private void addHappiness(int percent)
    {
        happiness += (0xf4240 * percent) / 100;
        if(happiness > 0xf4240)
            happiness = 0xf4240;
        updateState();
    }

    public final int getSecondsUntilHatch()
    {
        // Measured from the last tick rather than the current time, so it changes only once per
        // interval and goes negative after hatching.
        return (int)((hatchTime - lastSimTime) / 1000L);
    }

    public final boolean isHatched()
    {
        // Also keyed to lastSimTime, so hatching is noticed at the first tick at or after
        // hatchTime.
        if(lastSimTime >= hatchTime)
            return true;
        else
            return false;
    }

    public final void pause()
    {
        // Setting suspended before saving tells deserialize to skip the time until the next load
        // instead of replaying it.
        suspended = true;
        save();
        stopThread();
    }

    public final int getMoney()
    {
        return money;
    }

    public final void addMoney(int amount)
    {
        money += amount;
    }

    public final void buyItem(int itemID, int cost)
    {
        money -= cost;
        // itemID is the item's index in GameCore.shopItems.
        itemCounts[itemID]++;
    }

    public final int getItemCount(int itemID)
    {
        return itemCounts[itemID];
    }

    public final int getItemCountByName(String name)
    {
        // Only slots with a nonzero count are looked up, and the shopItems entry at the same index
        // supplies the name. The match ignores case and surrounding spaces.
        for(int i = 0; i < itemCounts.length; i++)
            if(itemCounts[i] > 0)
            {
                ShopItem item = (ShopItem)game.shopItems.elementAt(i);
                if(item.name.toLowerCase().trim().equals(name.toLowerCase().trim()))
                    return itemCounts[i];
            }

        return 0;
    }

    public final ShopItem getOwnedItem(int id)
    {
        // id counts only owned kinds. With counts {0, 2, 0, 1}, id 0 is shop item 1 and id 1 is
        // shop item 3; an id past the owned kinds gives null.
        int count = 0;
        for(int i = 0; i < itemCounts.length; i++)
            if(itemCounts[i] > 0)
            {
                count++;
                if(count - 1 == id)
                    return (ShopItem)game.shopItems.elementAt(i);
            }

        return null;
    }

    public final int getOwnedItemIndex(int id)
    {
        int count = 0;
        for(int i = 0; i < itemCounts.length; i++)
            if(itemCounts[i] > 0)
            {
                count++;
                if(count - 1 == id)
                    return i;
            }

        // Returns 0 when id is past the number of owned kinds.
        return 0;
    }

    public final int getOwnedItemKinds()
    {
        int count = 0;
        for(int i = 0; i < itemCounts.length; i++)
            if(itemCounts[i] > 0)
                count++;

        return count;
    }

    /**
     * itemID is a position among owned kinds, as in getOwnedItem. One unit is consumed only for a
     * usable item, its gains are applied as percentages of the full scale, and the remaining count
     * is returned.
     */
    public final int useItem(int itemID)
    {
        ShopItem item = getOwnedItem(itemID);
        int baseID = getOwnedItemIndex(itemID);
        if(itemCounts[baseID] > 0)
            if(item.usable)
            {
                itemCounts[baseID]--;
                addHealth(item.healthGain);
                addStrength(item.strengthGain);
                addTraining(item.trainingGain);
                addHappiness(item.happinessGain);
                reduceHunger(item.hungerGain);
            }
        updateState();
        return itemCounts[baseID];
    }

    public final void startThread()
    {
        // A second call while a thread is registered does nothing.
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stopThread()
    {
        // The running loop notices the cleared reference only after its current sleep, up to one
        // interval later.
        thread = null;
    }

    public final void run()
    {
        Thread myThread = Thread.currentThread();
        // The loop runs only while this thread is still the registered one; that is how
        // stopThread, and a restart, end it.
        while(thread == myThread)
        {
            if(!paused)
            {
                // lastSimTime is stamped before the tick, so the isHatched check inside
                // updateState sees the current time.
                lastSimTime = System.currentTimeMillis();
                tick();
                if(game.gcEnabled)
                    System.gc();
            }
            try
            {
                Thread.sleep(simInterval);
            }
            catch(InterruptedException interruptedexception) { }
        }

    }

    /**
     * The field order here must match deserialize exactly. The 40 item counts are always written,
     * while the custom messages are written only when their flag is true.
     */
    private byte[] serialize()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try
        {
            dos.writeUTF(name);
            dos.writeInt(age);
            dos.writeInt(gender);
            dos.writeInt(weight);
            dos.writeInt(happiness);
            dos.writeInt(hunger);
            dos.writeInt(training);
            dos.writeInt(strength);
            dos.writeInt(health);
            dos.writeLong(bornTime);
            dos.writeLong(lastSimTime);
            dos.writeLong(hatchTime);
            dos.writeBoolean(suspended);
            dos.writeBoolean(firstFeedingDone);
            dos.writeInt(money);
            for(int i = 0; i < 40; i++)
                dos.writeInt(itemCounts[i]);

            dos.writeBoolean(customMessagesEnabled);
            if(customMessagesEnabled)
            {
                for(int i = 0; i < customMessages.length; i++)
                    dos.writeUTF(customMessages[i]);

            }
        }
        catch(Exception exception) { }
        // A write error is ignored and whatever bytes were written so far are returned.
        return baos.toByteArray();
    }

    private void deserialize(byte blob[])
    {
        if(blob == null)
            return;
        ByteArrayInputStream bais = new ByteArrayInputStream(blob);
        DataInputStream dis = new DataInputStream(bais);
        try
        {
            name = dis.readUTF();
            age = dis.readInt();
            gender = dis.readInt();
            weight = dis.readInt();
            happiness = dis.readInt();
            hunger = dis.readInt();
            training = dis.readInt();
            strength = dis.readInt();
            health = dis.readInt();
            bornTime = dis.readLong();
            lastSimTime = dis.readLong();
            hatchTime = dis.readLong();
            suspended = dis.readBoolean();
            firstFeedingDone = dis.readBoolean();
            money = dis.readInt();
            // A fresh array replaces the old one, so the counts read in do not mix with previous
            // values.
            itemCounts = new int[40];
            for(int i = 0; i < 40; i++)
                itemCounts[i] = dis.readInt();

            customMessagesEnabled = dis.readBoolean();
            if(customMessagesEnabled)
            {
                for(int i = 0; i < customMessages.length; i++)
                    customMessages[i] = dis.readUTF();

            }
        }
        catch(Exception exception) { }
        if(game.debug)
            game.log(toString(), false);
        // A paused pet is frozen: every timestamp moves forward by the time away, so age and the
        // hatch countdown resume where they stopped and no catch-up runs.
        if(suspended)
        {
            long suspendedFor = System.currentTimeMillis() - lastSimTime;
            bornTime += suspendedFor;
            lastSimTime += suspendedFor;
            hatchTime += suspendedFor;
            suspended = false;
        }
        // Only a pet with a chosen gender is aged while away. Example: a last tick 65 seconds ago
        // with a 20000 ms interval replays 3 steps, starting from that tick's clock time.
        if(gender != -1)
        {
            long missedTime = System.currentTimeMillis() - lastSimTime;
            if(missedTime >= simInterval)
            {
                int missedSims = (int)(missedTime / simInterval);
                simulate(missedSims, lastSimTime);
            }
        }
        // Stamped with the current time so that later hatch checks and any future catch-up start
        // from the load moment.
        lastSimTime = System.currentTimeMillis();
    }

    public final void load()
    {
        if(game.debug)
            game.log("Pet.load()", false);
        try
        {
            // When no record exists, the pet keeps its constructed values.
            if(SaveStore.exists("simdata"))
                deserialize(SaveStore.load("simdata"));
            return;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public final void save()
    {
        if(game.debug)
            game.log("Pet.save()", false);
        try
        {
            // The whole pet is rewritten under the one key on every save.
            SaveStore.save(serialize(), "simdata");
            return;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public final String toString()
    {
        return "Name: " + name + "\nAge: " + age + "\nGender: " + gender + "\nWeight: " + weight + "\nHappiness: " + happiness + "\nHunger: " + hunger + "\nStrength: " + strength + "\nHealth: " + health + "\nBorn @ " + bornTime + "\nHatched @ " + hatchTime + "\nLast Sim @ " + lastSimTime + "\nHadFirstFeeding: " + firstFeedingDone + "\nMoney: " + money;
    }

    public final boolean hasGender()
    {
        if(gender == -1)
            return false;
        else
            return true;
    }

    public final void setCustomMessagesEnabled(boolean enabled)
    {
        customMessagesEnabled = enabled;
    }

    public final boolean isCustomMessagesEnabled()
    {
        return customMessagesEnabled;
    }

    public final String getCustomMessage(int i)
    {
        if(customMessagesEnabled)
            return customMessages[i];
        else
            return "";
    }

    public final void setCustomMessage(int i, String message)
    {
        // Slot 2 is skipped: inputs 0 and 1 map to themselves and inputs 2 to 5 map to slots 3 to
        // 6, so only inputs 0 through 5 fit the seven slots.
        if(i >= 2)
            i++;
        customMessages[i] = message;
        // Setting any one message turns the whole set on, so all seven are saved and returned from
        // then on.
        setCustomMessagesEnabled(true);
        System.out.println("Custom message enabled for index " + i + " with message " + message);
    }
    /*State ids, indexes into statePaths*/
    public  static final int PIC_HAPPY = 0;
    public  static final int PIC_UNHAPPY = 1;
    public  static final int PIC_HUNGRY = 2;
    public  static final int PIC_ANGRY = 3;
    public  static final int PIC_STRENGTH = 4;
    public  static final int PIC_EGG = 5;
    public  static final int PIC_HATCH = 6;
    public  static final int PIC_SLEEP = 7;
    public  static final int PIC_LEFT = 8;

    /**
     * Indexed by the PIC_ constants, so the order must match their values.
     */
    public static final String statePaths[] = {
      "/happy", "/sad", "/hungry", "/naughty", "/weak", "/egg", "/hatched", "/sleep" , "/left"
    };
    private int state;


/*Interval for simulation*/
private int simInterval;
    private boolean paused;
    /**
     * The registered worker; run keeps looping only while this equals its own thread.
     */
    private Thread thread;



    private String name;
    private int age;
    private int weight;
    private int gender;
/*Pet Status current level*/
    private int happiness;
    private int hunger;
    private int training;
    private int strength;
    private int health;
/*ITEM SHOP*/
    private int money;
/*rates*/
    private int hungerRate;
    private int happinessDecay;
    private int strengthDecay;
    private int trainingDecay;
    private int healthDecay;

    private long bornTime;
    private long lastSimTime;
    private long hatchTime;
    private boolean suspended;
    private boolean firstFeedingDone;

    /**
     * Counts per shop item, indexed like GameCore.shopItems. Its length of 40 is also the fixed
     * count that serialize writes and deserialize reads.
     */
    private int itemCounts[];
    private GameCore game;

    private  boolean customMessagesEnabled;
    private  String customMessages[];
    /**
     * When true, updateState picks the state from the pet's name instead of its stats.
     */
    private  boolean moodEnabled;


}
