/**
 * One record of /shop/items.txt. The gains are percentages of the full stat scale, applied by
 * Pet.useItem.
 */
public final class ShopItem
{
    public String name;
    public String description;
    public int cost;
    // "multiple" items never sell out
    public boolean unlimited;
    // An item with no gains stays in the fridge
    public boolean usable = false;
    public int healthGain = 0;
    public int strengthGain = 0;
    public int trainingGain = 0;
    public int happinessGain = 0;
    public int hungerGain = 0;

    public ShopItem(String name, String description, int cost, boolean unlimited)
    {
        this.name = name;
        this.description = description;
        this.cost = cost;
        this.unlimited = unlimited;
    }

    public final void setStats(int health, int strength, int training, int happiness, int hunger)
    {
        healthGain = health;
        strengthGain = strength;
        trainingGain = training;
        happinessGain = happiness;
        hungerGain = hunger;
        usable = health != 0 || strength != 0 || training != 0 || happiness != 0 || hunger != 0;
    }
}
