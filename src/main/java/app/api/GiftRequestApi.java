/*
 * Declares asynchronous requests for gifts, gift lists, designations, lucky bags, selectable
 * numbers and user lists. Every method returns void and delivers its result through a
 * RequestDataCallback typed to the response class, so callers handle the answer in the callback
 * instead of from a return value.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LuckyBagListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.form.LuckyBagForm;

public interface GiftRequestApi {
   /**
    * Among the overloads of the gift request, this one and requestGiftByRecipient both take many
    * positional strings plus an int. The compiler cannot catch swapped string arguments, so
    * argument order must follow the declaration.
    */
   void requestGiftDetailed(String first, String second, String third, String fourth, int count, String fifth, String sixth, RequestDataCallback<Gift> callback);

   void requestGiftListFor(String key, RequestDataCallback<GiftListP> callback);

   void requestDesignation(String first, String second, String third, String fourth, String fifth, RequestDataCallback<Designation> callback);

   void requestGiftWithQuantity(String first, String second, String third, int quantity, RequestDataCallback<Gift> callback);

   void requestGiftByRecipient(String first, String second, String third, int count, String fourth, String fifth, String sixth, RequestDataCallback<Gift> callback);

   void submitLuckyBagForm(LuckyBagForm form, RequestDataCallback<BaseProtocol> callback);

   /**
    * The UserListP argument has the same type as the callback's result, so a list received earlier
    * can be passed straight back in. requestGiftListPage follows the same pattern with GiftListP.
    */
   void requestUserList(String first, String second, UserListP userList, RequestDataCallback<UserListP> callback);

   void requestGift(String key, RequestDataCallback<Gift> callback);

   void requestGiftWithCount(String first, String second, String third, String fourth, int count, String fifth, RequestDataCallback<Gift> callback);

   void requestLuckyBagList(RequestDataCallback<LuckyBagListP> callback);

   /**
    * Has exactly the same parameter types as openLuckyBag, so only the method name tells the two
    * requests apart.
    */
   void requestLuckyBag(int id, RequestDataCallback<LuckyBag> callback);

   /**
    * Takes a Designation, which is the result type of requestDesignation, so the output of that
    * call can feed this one.
    */
   void requestGiftForDesignation(Designation designation, RequestDataCallback<Gift> callback);

   void requestSelectNumbers(RequestDataCallback<SelectNumberP> callback);

   void requestGiftListWithFilter(String first, String second, String third, String fourth, RequestDataCallback<GiftListP> callback);

   /**
    * Pairs a key with an existing GiftListP. Compare requestGiftListFor, which takes only the key.
    */
   void requestGiftListPage(String key, GiftListP giftList, RequestDataCallback<GiftListP> callback);

    void openLuckyBag(int id, RequestDataCallback<LuckyBag> callback);
}
