// Stand-in for the app's backend (the *.example hosts: service.example, api.example,
// listings.example, portal.example, leadservice.example), which cannot be had here.
// A plain-JDK HTTP server that keeps its state in memory, seeded from the literals below, and
// computes every reply from that state and the request.
//
// Start it:      java stubs/server/backend/BackendServer.java <port>      (default port 8080)
// then run the app with -Dapi.base=http://127.0.0.1:<port>.
// From a test:   BackendServer server = BackendServer.start(0); server.port(); ... server.stop();
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    // ---- seed data (read-only) ----
    private static final Map<Integer, String> CATEGORIES = ordered(
            1, "Plumbing", 2, "Electrician", 3, "Carpentry", 4, "Painting", 5, "Cleaning");
    private static final Map<Integer, String> STATES = ordered(
            7, "Maharashtra", 8, "Karnataka", 9, "Delhi");
    private static final Map<Integer, String> CITIES = ordered(
            71, "Mumbai", 72, "Pune", 73, "Nagpur", 81, "Bengaluru", 82, "Mysuru",
            91, "New Delhi", 92, "Dwarka");
    private static final Map<Integer, Integer> CITY_STATE = ordered(
            71, 7, 72, 7, 73, 7, 81, 8, 82, 8, 91, 9, 92, 9);
    private static final Map<Integer, String> TIME_SLOTS = ordered(
            1, "09:00 AM - 06:00 PM", 2, "10:00 AM - 08:00 PM", 3, "Open 24 Hours", 4, "Closed");
    private static final Map<Integer, String> SERVICES = ordered(
            5, "Pipe Repair", 6, "House Wiring", 7, "Furniture Repair", 8, "Wall Painting",
            9, "Deep Cleaning", 10, "Water Tank Cleaning");
    private static final Object[][] PLANS = {
            {1, 499, "Basic", "Listing for 1 month, up to 10 leads"},
            {2, 999, "Standard", "Listing for 3 months, up to 50 leads, gallery of 10 images"},
            {3, 1999, "Premium", "Listing for 12 months, unlimited leads, top placement in search"},
    };
    private static final String[][] FAQS = {
            {"How do I get leads?", "Complete your business profile and <b>publish</b> it. Customers who need your services will reach you as leads."},
            {"How do I publish my business?", "Choose a plan under <b>Plans</b> and complete the payment. Your listing goes live right after."},
            {"Can I change my timing later?", "Yes. Open <b>Timing</b> from the home screen at any time and save the new hours."},
    };
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] LEAD_STATUS = {"", "New", "Confirmed", "Cancelled", "Done"};
    /** The endpoints that answer with a list. */
    private static final Set<String> LISTS = Set.of("business-leads", "business-payments",
            "business-plan", "business-services", "business-image", "user-notifications",
            "business-status", "business-faq", "select-list");

    // ---- state ----
    static final class Account {
        String name, mobile, email, password, pushToken;
        String bizName;
        int category, state, city;                 // 0 = not set
        Map<String, String> contact;               // null = not saved
        String about = "";
        Integer currentLogo, currentBackground;
        List<Integer> services = new ArrayList<>();
        int[] timing = new int[7];                 // slot id per day, 0 = not set
        Map<String, String> social;                // null = not saved
        boolean published;
        List<Lead> leads = new ArrayList<>();
        List<Object[]> payments = new ArrayList<>(); // {amount, status, time}
        List<Notice> notifications = new ArrayList<>();
    }

    static final class Lead {
        int id, status;
        String service, user, message, time, email, mobile, address;
    }

    static final class Notice {
        int id, view;
        String title, message, link, time;
    }

    static final class Image {
        int id;
        Account owner;
        String type, name;
        byte[] bytes;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by username (= mobile)
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, Image> images = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextImageId = 1;
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        Account demo = new Account();
        demo.name = "Demo Owner";
        demo.mobile = "9876543210";
        demo.email = "demo@example.com";
        demo.password = "demo1234";
        demo.bizName = "Demo Plumbing Works";
        demo.category = 1;
        demo.state = 7;
        demo.city = 72;
        demo.contact = new LinkedHashMap<>();
        demo.contact.put("email", "contact@demoplumbing.example");
        demo.contact.put("mobile", "9876543210");
        demo.contact.put("phone", "9123456780");
        demo.contact.put("whatsapp", "8765432109");
        demo.contact.put("person", "Demo Owner");
        demo.contact.put("address", "12 MG Road, Shivajinagar, Pune");
        demo.contact.put("pincode", "411005");
        demo.leads.add(lead(101, 1, "Pipe Repair", "Ravi Kumar", "Kitchen sink pipe is leaking, please visit today.",
                "2024-05-02 10:15 AM", "ravi.kumar@example.com", "9812345670", "Flat 4B, Green Park, Pune"));
        demo.leads.add(lead(102, 1, "Water Tank Cleaning", "Anita Sharma", "Need the overhead tank cleaned this weekend.",
                "2024-05-02 01:40 PM", "anita.sharma@example.com", "9988776655", "22 Baner Road, Pune"));
        demo.leads.add(lead(103, 1, "Pipe Repair", "Suresh Patil", "Bathroom tap replacement needed.",
                "2024-05-03 09:05 AM", "suresh.patil@example.com", "7766554433", "7 Kothrud Lane, Pune"));
        demo.leads.add(lead(104, 2, "Pipe Repair", "Meera Joshi", "Fix the water heater connection.",
                "2024-04-28 04:30 PM", "meera.joshi@example.com", "8899001122", "15 Aundh Road, Pune"));
        demo.payments.add(new Object[]{500, "credit", "2024-04-20 11:00 AM"});
        demo.payments.add(new Object[]{200, "debit", "2024-04-25 03:20 PM"});
        demo.payments.add(new Object[]{300, "cancel", "2024-04-27 06:45 PM"});
        demo.notifications.add(notice(1, 1, "Welcome", "Welcome to the partner app. Complete your profile to get leads.",
                "https://service.example/about-us", "2024-04-18 09:00 AM"));
        demo.notifications.add(notice(2, 0, "New lead", "Ravi Kumar needs Pipe Repair in Pune.",
                "https://service.example/leads/101", "2024-05-02 10:15 AM"));
        demo.notifications.add(notice(3, 0, "Publish your business", "Choose a plan to publish your listing.",
                "https://service.example/plans", "2024-05-03 08:00 AM"));
        accounts.put(demo.mobile, demo);
    }

    private static Lead lead(int id, int status, String service, String user, String message, String time,
                             String email, String mobile, String address) {
        Lead l = new Lead();
        l.id = id; l.status = status; l.service = service; l.user = user; l.message = message;
        l.time = time; l.email = email; l.mobile = mobile; l.address = address;
        return l;
    }

    private static Notice notice(int id, int view, String title, String message, String link, String time) {
        Notice n = new Notice();
        n.id = id; n.view = view; n.title = title; n.message = message; n.link = link; n.time = time;
        return n;
    }

    // ---- lifecycle ----
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    // ---- test hooks ----
    /** Marks the account's business published (as a completed payment would). */
    public synchronized void markPaid(String username) {
        Account a = accounts.get(username);
        if (a == null) throw new IllegalArgumentException("No account " + username);
        a.published = true;
    }

    public synchronized String pushToken(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.pushToken;
    }

    /** The lead's status code (1 New, 2 Confirmed, 3 Cancelled, 4 Done), or -1 when unknown. */
    public synchronized int leadStatus(int leadId) {
        Lead l = findLead(leadId);
        return l == null ? -1 : l.status;
    }

    public synchronized boolean isPublished(String username) {
        Account a = accounts.get(username);
        return a != null && a.published;
    }

    public synchronized String password(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.password;
    }

    public synchronized int imageCount(String username, String type) {
        Account a = accounts.get(username);
        int n = 0;
        for (Image img : images.values()) if (img.owner == a && img.type.equals(type)) n++;
        return n;
    }

    public synchronized boolean hasAccount(String mobile) {
        return accounts.containsKey(mobile);
    }

    private Lead findLead(int id) {
        for (Account a : accounts.values()) for (Lead l : a.leads) if (l.id == id) return l;
        return null;
    }

    // ---- HTTP plumbing ----
    /** A reply: status code, content type and body. */
    record Reply(int code, String type, byte[] body) {
        static Reply json(int code, Map<String, Object> obj) {
            return new Reply(code, "application/json; charset=utf-8", toJson(obj).getBytes(StandardCharsets.UTF_8));
        }
        static Reply json(Map<String, Object> obj) { return json(200, obj); }
        static Reply html(int code, String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
            return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                p.putAll(parseForm(body));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            synchronized (this) {
                reply = route(method, ex.getRequestURI().getPath(), p, host);
            }
        } catch (Exception e) {
            reply = Reply.json(500, obj("response", "error", "message", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private Reply route(String method, String path, Map<String, String> p, String host) {
        boolean get = method.equals("GET");
        if (!get && !method.equals("POST"))
            return Reply.json(405, obj("response", "error", "message", "Method not allowed"));
        switch (path) {
            case "/terms-conditions":
                return Reply.html(200, "Terms & Conditions", "<p>Use of the partner app is subject to these demo terms. "
                        + "Listings must describe real services, and leads must be answered in good faith.</p>");
            case "/privacy-policy":
                return Reply.html(200, "Privacy Policy", "<p>We keep your name, mobile number and email to run your account "
                        + "and send you leads. We do not sell your data.</p>");
            case "/about-us":
                return Reply.html(200, "About Us", "<p>The partner app connects local businesses with customers "
                        + "looking for their services.</p>");
        }
        if (get && path.startsWith("/files/") && path.endsWith(".jpg")) {
            Integer id = parseInt(path.substring(7, path.length() - 4));
            Image img = id == null ? null : images.get(id);
            if (img == null) return Reply.json(404, obj("response", "error", "message", "No such file"));
            return new Reply(200, "image/jpeg", img.bytes);
        }
        if (!path.startsWith("/app/v1/")) return notFound();
        String ep = path.substring(8);
        switch (ep) {
            case "login": return login(p);
            case "signup": return signup(p);
            case "forgot-password": return forgotPassword(p);
            case "select-list": return selectList(p);
            case "business-faq": return faq();
        }
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (ep.equals("payment")) return paymentPage(a, p);
        if (!LISTS.contains(ep) && !List.of("push-notification", "business-basic-detail",
                "business-contact-detail", "business-about", "business-social", "business-timing",
                "user-details", "user-change-password").contains(ep)) return notFound();
        if (a == null) return error(ep, "Invalid session, please log in again");
        switch (ep) {
            case "push-notification": return pushNotification(a, p);
            case "business-status": return status(a);
            case "business-basic-detail": return get ? basicGet(a) : basicSave(a, p);
            case "business-contact-detail": return get ? contactGet(a) : contactSave(a, p);
            case "business-about": return get ? aboutGet(a) : aboutSave(a, p);
            case "business-social": return get ? socialGet(a) : socialSave(a, p);
            case "business-image": return get ? imagesGet(a, p, host) : imagePost(a, p);
            case "business-services": return get ? servicesGet(a, p) : servicesSave(a, p);
            case "business-timing": return get ? timingGet(a) : timingSave(a, p);
            case "business-plan": return plans();
            case "business-leads": return get ? leadsGet(a, p) : leadSave(a, p);
            case "business-payments": return payments(a);
            case "user-details": return get ? userGet(a) : userSave(a, p);
            case "user-change-password": return changePassword(a, p);
            case "user-notifications": return get ? notificationsGet(a) : notificationSave(a, p);
            default: return notFound();
        }
    }

    private static Reply notFound() {
        return Reply.json(404, obj("response", "error", "message", "Not found"));
    }

    private static Reply success(String message) {
        return Reply.json(obj("response", "success", "message", message));
    }

    /** An error reply with the server's message. */
    private static Reply error(String ep, String message) {
        return Reply.json(obj("response", "error", "message", message));
    }

    // ---- account endpoints ----
    private Reply login(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("username", "").trim());
        if (a == null || !a.password.equals(p.get("password")))
            return error("login", "Invalid username or password");
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(token, a);
        return Reply.json(obj("response", "success", "token", token));
    }

    private Reply signup(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), mobile = p.getOrDefault("mobile", "").trim();
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
        if (name.isEmpty() || mobile.isEmpty() || email.isEmpty() || password.isEmpty())
            return error("signup", "Please fill in name, mobile, email and password");
        if (password.length() < 4) return error("signup", "Password must have at least 4 characters");
        if (accounts.containsKey(mobile)) return error("signup", "Mobile number already registered");
        Account a = new Account();
        a.name = name; a.mobile = mobile; a.email = email; a.password = password;
        accounts.put(mobile, a);
        return success("Account created, please log in");
    }

    private Reply forgotPassword(Map<String, String> p) {
        if (!accounts.containsKey(p.getOrDefault("username", "").trim()))
            return error("forgot-password", "No account found for this username");
        return success("Password reset link sent to your registered email");
    }

    private Reply pushNotification(Account a, Map<String, String> p) {
        String push = p.getOrDefault("push_token", "").trim();
        if (push.isEmpty()) return error("push-notification", "Missing push token");
        a.pushToken = push;
        return success("Push token saved");
    }

    private Reply userGet(Account a) {
        return Reply.json(obj("response", "success",
                "details", obj("name", a.name, "mobile", a.mobile, "email", a.email)));
    }

    private Reply userSave(Account a, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), mobile = p.getOrDefault("mobile", "").trim();
        String email = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || mobile.isEmpty() || email.isEmpty())
            return error("user-details", "Please fill in name, mobile and email");
        Account other = accounts.get(mobile);
        if (other != null && other != a) return error("user-details", "Mobile number already registered");
        accounts.remove(a.mobile);
        a.name = name; a.mobile = mobile; a.email = email;
        accounts.put(mobile, a);
        return success("Profile updated");
    }

    private Reply changePassword(Account a, Map<String, String> p) {
        String pw = p.getOrDefault("password", "");
        if (pw.length() < 4) return error("user-change-password", "Password must have at least 4 characters");
        a.password = pw;
        return success("Password changed");
    }

    private Reply notificationsGet(Account a) {
        if (a.notifications.isEmpty()) return error("user-notifications", "No notifications yet");
        List<Object> list = new ArrayList<>();
        for (Notice n : a.notifications)
            list.add(obj("id", n.id, "view", n.view, "title", n.title, "message", n.message, "link", n.link, "time", n.time));
        return Reply.json(obj("response", "success", "notifications", list));
    }

    private Reply notificationSave(Account a, Map<String, String> p) {
        Integer id = parseInt(p.get("id")), status = parseInt(p.get("status"));
        if (status == null || (status != 0 && status != 1)) return error("user-notifications", "Unknown status");
        for (Notice n : a.notifications) {
            if (id != null && n.id == id) {
                n.view = status;
                return success(status == 1 ? "Notification marked as read" : "Notification marked as unread");
            }
        }
        return error("user-notifications", "No such notification");
    }

    // ---- business profile ----
    private Reply status(Account a) {
        boolean basic = a.bizName != null && a.category != 0 && a.state != 0 && a.city != 0;
        boolean timing = true;
        for (int t : a.timing) timing &= t != 0;
        boolean social = false;
        if (a.social != null) for (String v : a.social.values()) social |= !v.trim().isEmpty();
        boolean[] parts = {basic, a.contact != null, !a.about.trim().isEmpty(), countImages(a, "gallery") > 0,
                !a.services.isEmpty(), timing, a.currentLogo != null, a.currentBackground != null, social, a.published};
        List<Object> list = new ArrayList<>();
        for (boolean b : parts) list.add(obj("status", b ? 1 : 0));
        return Reply.json(obj("response", "success", "status", list));
    }

    private Reply basicGet(Account a) {
        if (a.bizName == null) return error("business-basic-detail", "No details saved yet");
        return Reply.json(obj("response", "success", "name", a.bizName,
                "category", obj("id", a.category, "name", CATEGORIES.get(a.category)),
                "state", obj("id", a.state, "name", STATES.get(a.state)),
                "city", obj("id", a.city, "name", CITIES.get(a.city))));
    }

    private Reply basicSave(Account a, Map<String, String> p) {
        String ep = "business-basic-detail", name = p.getOrDefault("name", "").trim();
        Integer cat = parseInt(p.get("category")), st = parseInt(p.get("state")), city = parseInt(p.get("city"));
        if (name.isEmpty()) return error(ep, "Please enter the business name");
        if (cat == null || !CATEGORIES.containsKey(cat)) return error(ep, "Please choose a valid category");
        if (st == null || !STATES.containsKey(st)) return error(ep, "Please choose a valid state");
        if (city == null || !st.equals(CITY_STATE.get(city))) return error(ep, "Please choose a city of the chosen state");
        a.bizName = name; a.category = cat; a.state = st; a.city = city;
        return success("Basic details saved");
    }

    private Reply contactGet(Account a) {
        if (a.contact == null) return error("business-contact-detail", "No contact details saved yet");
        Map<String, Object> o = obj("response", "success");
        o.putAll(a.contact);
        return Reply.json(o);
    }

    private Reply contactSave(Account a, Map<String, String> p) {
        Map<String, String> c = pick(p, "email", "mobile", "phone", "whatsapp", "person", "address", "pincode");
        if (c == null) return error("business-contact-detail", "Please fill in all contact fields");
        a.contact = c;
        return success("Contact details saved");
    }

    private Reply aboutGet(Account a) {
        if (a.about.trim().isEmpty()) return error("business-about", "No about text saved yet");
        return Reply.json(obj("response", "success", "about", a.about));
    }

    private Reply aboutSave(Account a, Map<String, String> p) {
        String about = p.getOrDefault("about", "").trim();
        if (about.isEmpty()) return error("business-about", "Please write about your business");
        a.about = about;
        return success("About saved");
    }

    private Reply socialGet(Account a) {
        if (a.social == null) return error("business-social", "No social links saved yet");
        Map<String, Object> o = obj("response", "success");
        o.putAll(a.social);
        return Reply.json(o);
    }

    private Reply socialSave(Account a, Map<String, String> p) {
        Map<String, String> s = pick(p, "facebook", "twitter", "youtube", "instagram");
        if (s == null) return error("business-social", "Please send all four social links");
        a.social = s;
        return success("Social links saved");
    }

    /** The named params, trimmed, in order; null when one is missing. */
    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            if (p.get(k) == null) return null;
            m.put(k, p.get(k).trim());
        }
        return m;
    }

    // ---- lists ----
    private Reply selectList(Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        Map<Integer, String> source;
        switch (name) {
            case "category": source = CATEGORIES; break;
            case "state": source = STATES; break;
            case "time": source = TIME_SLOTS; break;
            case "city": {
                Integer st = parseInt(p.get("state"));
                if (st == null || !STATES.containsKey(st)) return error("select-list", "Please choose a state first");
                source = new LinkedHashMap<>();
                for (var e : CITIES.entrySet()) if (st.equals(CITY_STATE.get(e.getKey()))) source.put(e.getKey(), e.getValue());
                break;
            }
            default: return error("select-list", "Unknown list");
        }
        return Reply.json(obj("response", "success", "list", idNameList(source, "name", "id")));
    }

    private static List<Object> idNameList(Map<Integer, String> m, String k1, String k2) {
        List<Object> list = new ArrayList<>();
        for (var e : m.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put(k1, k1.equals("id") ? e.getKey() : e.getValue());
            o.put(k2, k2.equals("id") ? e.getKey() : e.getValue());
            list.add(o);
        }
        return list;
    }

    private Reply faq() {
        List<Object> list = new ArrayList<>();
        for (String[] f : FAQS) list.add(obj("name", f[0], "details", f[1]));
        return Reply.json(obj("response", "success", "faqs", list));
    }

    private Reply plans() {
        List<Object> list = new ArrayList<>();
        for (Object[] pl : PLANS) list.add(obj("id", pl[0], "price", pl[1], "name", pl[2], "details", pl[3]));
        return Reply.json(obj("response", "success", "plans", list));
    }

    private Reply paymentPage(Account a, Map<String, String> p) {
        if (a == null) return Reply.html(401, "Session expired", "<p>Invalid session, please log in again.</p>");
        Integer id = parseInt(p.get("plan"));
        for (Object[] pl : PLANS) {
            if (id != null && pl[0].equals(id)) {
                return Reply.html(200, "Pay for the " + pl[2] + " plan",
                        "<p><b>" + esc((String) pl[2]) + "</b>: Rs. " + pl[1] + "</p><p>" + esc((String) pl[3]) + "</p>"
                        + "<p><i>This is a billing stand-in: no payment is taken or recorded here.</i></p>");
            }
        }
        return Reply.html(404, "Plan not found", "<p>There is no plan " + esc(String.valueOf(p.get("plan"))) + ".</p>");
    }

    // ---- images ----
    private int countImages(Account a, String type) {
        int n = 0;
        for (Image img : images.values()) if (img.owner == a && img.type.equals(type)) n++;
        return n;
    }

    private static boolean validType(String type) {
        return type.equals("gallery") || type.equals("logo") || type.equals("background");
    }

    private Reply imagesGet(Account a, Map<String, String> p, String host) {
        String type = p.getOrDefault("type", "");
        if (!validType(type)) return error("business-image", "Unknown image type");
        List<Object> list = new ArrayList<>();
        for (Image img : images.values())
            if (img.owner == a && img.type.equals(type))
                list.add(obj("id", img.id, "src", "http://" + host + "/files/" + img.id + ".jpg"));
        return Reply.json(obj("response", "success", "images", list));
    }

    private Reply imagePost(Account a, Map<String, String> p) {
        String ep = "business-image", type = p.getOrDefault("type", ""), action = p.getOrDefault("action", "");
        if (!validType(type)) return error(ep, "Unknown image type");
        if (action.equals("upload")) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                return error(ep, "The image is not valid base64");
            }
            if (bytes.length == 0) return error(ep, "No image sent");
            Image img = new Image();
            img.id = nextImageId++;
            img.owner = a; img.type = type; img.name = p.getOrDefault("name", ""); img.bytes = bytes;
            images.put(img.id, img);
            if (type.equals("logo")) a.currentLogo = img.id;
            if (type.equals("background")) a.currentBackground = img.id;
            return success("Image uploaded");
        }
        Integer id = parseInt(p.get("id"));
        Image img = id == null ? null : images.get(id);
        if (img == null || img.owner != a || !img.type.equals(type)) return error(ep, "No such image");
        if (action.equals("save")) {
            if (type.equals("logo")) a.currentLogo = img.id;
            else if (type.equals("background")) a.currentBackground = img.id;
            return success(type.equals("gallery") ? "Image saved" : "Image set as current " + (type.equals("logo") ? "logo" : "banner"));
        }
        if (action.equals("delete")) {
            images.remove(img.id);
            if (Integer.valueOf(img.id).equals(a.currentLogo)) a.currentLogo = null;
            if (Integer.valueOf(img.id).equals(a.currentBackground)) a.currentBackground = null;
            return success("Image deleted");
        }
        return error(ep, "Unknown action");
    }

    // ---- services and timing ----
    private Reply servicesGet(Account a, Map<String, String> p) {
        Map<Integer, String> m = SERVICES;
        if (!p.getOrDefault("action", "").equals("list")) {
            m = new LinkedHashMap<>();
            for (int id : a.services) m.put(id, SERVICES.get(id));
        }
        return Reply.json(obj("response", "success", "services", idNameList(m, "id", "name")));
    }

    private Reply servicesSave(Account a, Map<String, String> p) {
        List<Integer> chosen = new ArrayList<>();
        for (String part : p.getOrDefault("services", "").split(",")) {
            Integer id = parseInt(part.trim());
            if (id != null && SERVICES.containsKey(id) && !chosen.contains(id)) chosen.add(id);
        }
        a.services = chosen;
        return success("Services saved");
    }

    private Reply timingGet(Account a) {
        for (int t : a.timing) if (t == 0) return error("business-timing", "No timing saved yet");
        Map<String, Object> o = obj("response", "success");
        for (int d = 0; d < 7; d++) o.put(DAYS[d], obj("id", a.timing[d], "name", TIME_SLOTS.get(a.timing[d])));
        return Reply.json(o);
    }

    private Reply timingSave(Account a, Map<String, String> p) {
        int[] t = new int[7];
        for (int d = 0; d < 7; d++) {
            String name = p.getOrDefault(DAYS[d], "").trim();
            if (name.isEmpty()) return error("business-timing", "Please choose a timing for " + DAYS[d]);
            for (var e : TIME_SLOTS.entrySet()) if (e.getValue().equalsIgnoreCase(name)) t[d] = e.getKey();
            if (t[d] == 0) return error("business-timing", "Unknown timing for " + DAYS[d] + ": " + name);
        }
        a.timing = t;
        return success("Timing saved");
    }

    // ---- leads and payments ----
    private Reply leadsGet(Account a, Map<String, String> p) {
        String ep = "business-leads";
        if (p.getOrDefault("action", "").equals("single")) {
            Integer id = parseInt(p.get("id"));
            for (Lead l : a.leads) {
                if (id != null && l.id == id) {
                    return Reply.json(obj("response", "success", "service", l.service, "user", l.user,
                            "email", l.email, "mobile", l.mobile, "msg", l.message,
                            "status", LEAD_STATUS[l.status], "time", l.time, "address", l.address));
                }
            }
            return error(ep, "No such lead");
        }
        String tab = p.getOrDefault("tab", "");
        if (!tab.equals("ongoing") && !tab.equals("confirm")) return error(ep, "Unknown tab");
        List<Object> list = new ArrayList<>();
        for (Lead l : a.leads) {
            boolean in = tab.equals("ongoing") ? l.status == 1 : (l.status == 2 || l.status == 4);
            if (in) list.add(obj("service", l.service, "user", l.user, "message", l.message,
                    "status", LEAD_STATUS[l.status], "time", l.time, "id", l.id));
        }
        if (list.isEmpty()) return error(ep, tab.equals("ongoing") ? "No new leads" : "No confirmed leads yet");
        return Reply.json(obj("response", "success", "leads", list));
    }

    private Reply leadSave(Account a, Map<String, String> p) {
        Integer id = parseInt(p.get("id")), status = parseInt(p.get("status"));
        if (status == null || status < 2 || status > 4) return error("business-leads", "Unknown status");
        for (Lead l : a.leads) {
            if (id != null && l.id == id) {
                l.status = status;
                return success("Lead " + LEAD_STATUS[status].toLowerCase());
            }
        }
        return error("business-leads", "No such lead");
    }

    private Reply payments(Account a) {
        if (a.payments.isEmpty()) return error("business-payments", "No payments yet");
        List<Object> list = new ArrayList<>();
        for (Object[] pay : a.payments) list.add(obj("amount", pay[0], "status", pay[1], "time", pay[2]));
        return Reply.json(obj("response", "success", "payments", list));
    }

    // ---- small helpers: JSON writer, escaping, literals ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (var e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, l.get(i));
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<Integer, V> ordered(Object... kv) {
        Map<Integer, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((Integer) kv[i], (V) kv[i + 1]);
        return m;
    }
}
